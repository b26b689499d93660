/*
 * Lists the three gateway routing modes; fromValue compares the constant names ignoring case, so
 * "mtop" or "Mtop" both yield MTOP.
 */
package com.r2.diablo.arch.component.network.gateway;

/**
 * LXG 路由模式；无法识别的取值回退为 {@link #WHITELIST}。
 */
public enum LxgRouteMode {

    WHITELIST,

    LXG,

    MTOP;

    public static LxgRouteMode fromValue(String value) {
        if (value == null || value.isEmpty()) {
            return WHITELIST;
        }
        for (LxgRouteMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return WHITELIST;
    }
}
