/*
 * Maps gzip and Brotli to the string values "gzip" and "br"; fromValue matches exact values only,
 * so "BR" yields BROTLI but "brotli" gives GZIP.
 */
package com.r2.diablo.arch.component.network.gateway;

import java.util.Locale;

/**
 * ZIP 压缩算法类型；{@link #fromValue(String)} 把 gzip/br 字符串映射到枚举。
 */
public enum ZipAlgorithm {

    /** gzip，默认值 */
    GZIP("gzip"),

    /** Brotli */
    BROTLI("br");

    private final String value;

    ZipAlgorithm(String value) {
        this.value = value;
    }

    /**
     * 字符串反解析，未知/空值一律降级为 {@link #GZIP}。
     */
    public static ZipAlgorithm fromValue(String value) {
        if (value == null || value.isEmpty()) {
            return GZIP;
        }
        // Locale.US keeps the lowercasing the same whatever the device locale is.
        String lower = value.toLowerCase(Locale.US);
        for (ZipAlgorithm algo : values()) {
            if (algo.value.equals(lower)) {
                return algo;
            }
        }
        return GZIP;
    }

    /** 字段值（gzip / br） */
    public String getValue() {
        return value;
    }
}
