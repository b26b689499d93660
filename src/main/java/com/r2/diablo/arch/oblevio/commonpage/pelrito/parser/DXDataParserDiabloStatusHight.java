/*
 * Returns the status bar height as a string, scaled so the screen width counts as 375 units; args
 * and context are unused.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.parser;

import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 获取状态栏高度 (基于375平台)
 *
 */

public class DXDataParserDiabloStatusHight extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_DIABLOSTATUSHIGHT = 493265608420540404L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        int realW = DeviceUtils.getCurrentRealScreenWidth();
        // For example, 72 px on a 1080 px wide screen gives 72 * 375 / 1080 = 25.0. A width of
        // zero or less yields "0.0" instead of dividing.
        return String.valueOf(realW > 0? DeviceUtils.getStatusBarHeight() * 375.0f / realW : 0.0f);
    }

}
