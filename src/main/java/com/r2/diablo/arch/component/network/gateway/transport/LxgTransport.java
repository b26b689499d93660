package com.r2.diablo.arch.component.network.gateway.transport;

import java.util.Locale;

/**
 * LXG 网关请求的传输通道选择。
 *
 * <ul>
 *   <li>{@link #SDK}（默认）：沿用 MTOP SDK 自带的网络通道。</li>
 *   <li>{@link #OKHTTP}：由 {@link LxgOkHttpTransport} 装入独立的 OkHttpClient。</li>
 * </ul>
 */
public enum LxgTransport {
    SDK,
    OKHTTP;

    /** 按名称解析；空 / 未知 / 无效名称安全退回 {@link #SDK}。 */
    public static LxgTransport fromName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return SDK;
        }
        try {
            // Locale.US keeps the upper-casing independent of the device locale. " okhttp "
            // resolves to OKHTTP.
            return LxgTransport.valueOf(name.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException ignored) {
            return SDK;
        }
    }
}
