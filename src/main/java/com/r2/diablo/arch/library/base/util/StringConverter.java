/*
 * Thin wrappers around ParamParser.getParam: the one-argument form passes the fixed key "c", the
 * two-argument form passes the caller's key, and both return the parser's result unchanged unless
 * the surgeon hook takes the call first.
 */
package com.r2.diablo.arch.library.base.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import urlparams.ParamParser;

public final class StringConverter {
    private static transient ISurgeon $surgeonFlag;

    private static final String PARAMETER_C = "c";

    public static String convertString(String origin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1781618253")) {
            return (String) surgeon.surgeon$dispatch("1781618253", new Object[]{origin});
        }
        return convertString(origin, PARAMETER_C);
    }

    public static String convertString(String origin, String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1875515181")) {
            return (String) surgeon.surgeon$dispatch("-1875515181", new Object[]{origin, id});
        }
        return ParamParser.getParam(origin, id);
    }
}
