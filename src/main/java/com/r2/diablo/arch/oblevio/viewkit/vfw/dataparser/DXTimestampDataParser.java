package com.r2.diablo.arch.oblevio.viewkit.vfw.dataparser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * Template expression "timestamp()": the current time in milliseconds as a string; with an
 * argument of "s", in seconds.
 */
public class DXTimestampDataParser extends DXAbsDinamicDataParser {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        long now = System.currentTimeMillis();
        if (args != null && args.length > 0 && "s".equals(String.valueOf(args[0]))) {
            return String.valueOf(now / 1000);
        }
        return String.valueOf(now);
    }
}
