/*
 * Encodes strings with StringCodec: transform always uses the key "c" by delegating to
 * transformWith, which passes the caller's key straight through.
 */
package com.r2.diablo.arch.library.base.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import ug.StringCodec;

/**
 * 字符串转换工具类
 */

public final class StringTransformUtil {
    /**
     * Read at the start of each method; when InstrumentAPI reports support for that method's id,
     * the whole call is dispatched to it and its result returned instead.
     */
    private static transient ISurgeon $surgeonFlag;

    public static String transform(String origin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1781618253")) {
            return (String) surgeon.surgeon$dispatch("1781618253", new Object[]{origin});
        }
        return StringTransformUtil.transformWith(origin, "c");
    }

    public static String transformWith(String origin, String encodeKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1875515181")) {
            return (String) surgeon.surgeon$dispatch("-1875515181", new Object[]{origin, encodeKey});
        }
        return StringCodec.encode(origin, encodeKey);
    }

}
