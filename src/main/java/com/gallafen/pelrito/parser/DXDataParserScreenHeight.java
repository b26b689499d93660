/*
 * DinamicX expression parser that ignores its arguments and returns the real screen height,
 * rescaled to a layout 375 units wide, as a string.
 */
package com.gallafen.pelrito.parser;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 获取到折算后的屏幕高度
 * 计算公式：当前屏幕高度 * 375 /当前屏幕宽带
 */
public class DXDataParserScreenHeight extends DXAbsDinamicDataParser {

  private static transient ISurgeon $surgeonFlag;

  public DXDataParserScreenHeight() { }

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "95141118")) {
      return surgeon.surgeon$dispatch("95141118", new Object[]{this, args, dxRuntimeContext});
    }

    int screenWidth = DeviceUtils.getCurrentRealScreenWidth();
    // e.g. a screen 2400 px tall and 1080 px wide gives 2400 * 375 / 1080 ≈ 833.33. A width of
    // zero or below yields "0.0" instead of dividing by zero.
    float height = screenWidth > 0 ? DeviceUtils.getCurrentRealScreenHeight() * 375.0f / screenWidth : 0.0f;

    return String.valueOf(height);
  }

  public static final long DX_PARSER_SCREENHEIGHT = -2779958080420666907L;

}
