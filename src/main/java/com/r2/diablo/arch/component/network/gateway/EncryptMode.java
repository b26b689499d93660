/*
 * Lists the gateway encryption modes, each with a one-letter code, and parses a code back into a
 * mode.
 */
package com.r2.diablo.arch.component.network.gateway;

import java.util.Locale;

/**
 * LXG 网关加密模式常量。
 */
public enum EncryptMode {
    /** 不加密 */
    NONE("n"),
    /** AES 加密 */
    AES("a"),
    /** WSG 加密 */
    WSG("w");

    private final String value;

    EncryptMode(String value) {
        this.value = value;
    }

    /** 返回短字符串值（n/a/w） */
    public String getValue() {
        return value;
    }

    /** 从短字符串解析出对应的枚举值，空值返回 {@link #NONE}，无法识别时抛出 {@link IllegalArgumentException} */
    public static EncryptMode fromValue(String val) {
        if (val == null || val.isEmpty()) {
            return NONE;
        }
        // Lowercasing with Locale.US makes "A" match AES on any device locale; an unknown code
        // such as "x" ends in the exception below.
        String lower = val.toLowerCase(Locale.US);
        for (EncryptMode mode : values()) {
            if (mode.value.equals(lower)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unknown encrypt mode: " + val);
    }
}
