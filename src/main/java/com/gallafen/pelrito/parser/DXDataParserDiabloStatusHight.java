/*
 * DinamicX expression parser that ignores its arguments and returns the status bar height,
 * rescaled to a layout 375 units wide, as a string.
 */
package com.gallafen.pelrito.parser;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserDiabloStatusHight extends DXAbsDinamicDataParser {

  private static transient ISurgeon $surgeonFlag;

  public DXDataParserDiabloStatusHight() { }

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1001508514")) {
      return surgeon.surgeon$dispatch("1001508514", new Object[]{this, args, dxRuntimeContext});
    }
    // status bar height scaled to a layout 375 units wide
    int screenWidth = DeviceUtils.getCurrentRealScreenWidth();
    // e.g. a 72 px status bar on a 1080 px wide screen gives 72 * 375 / 1080 = 25.0, returned as
    // "25.0". A width of zero or below returns "0.0" instead of dividing by zero.
    float height = screenWidth > 0? DeviceUtils.getStatusBarHeight() * 375.0f / screenWidth : 0.0f;
    return String.valueOf(height);
  }

  public static final long DX_PARSER_DIABLOSTATUSHIGHT = 493265608420540404L;

}
