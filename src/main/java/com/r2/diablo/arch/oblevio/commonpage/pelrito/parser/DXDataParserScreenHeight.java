/*
 * Returns the real screen height as a string, scaled so the screen width counts as 375 units; args
 * and context are unused.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.parser;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 自定义屏幕高度 (基于375平台)
 *
 */

public class DXDataParserScreenHeight extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_SCREENHEIGHT = -2779958080420666907L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        int realW = DeviceUtils.getCurrentRealScreenWidth();
        // For example, a 1080 x 2340 px screen gives 2340 * 375 / 1080 = 812.5. A non-positive
        // width yields "0.0" instead of dividing.
        return String.valueOf(realW > 0? DeviceUtils.getCurrentRealScreenHeight() * 375.0f / realW : 0.0f);
    }

}
