package com.r2.diablo.arch.component.network.gateway;

import log.LxgLogger;

/**
 * LXG 网关环境常量。
 *
 * <p>可用入参：{@code daily} / {@code pre} / {@code online}（忽略大小写）；
 * 未识别时记录警告并回退到 {@code DAILY}。</p>
 */
public enum LxgEnv {
    /** 日常/测试环境 */
    DAILY("daily", 0),
    /** 预发布环境 */
    PRE("pre", 1),
    /** 生产环境 */
    ONLINE("online", 2);

    private static final String TAG = "LXG.Gateway";

    private final String pathSegment;
    private final int gatewayDomainIndex;

    /**
     * gatewayDomainIndex is the position of this environment in LxgDomainConfig.getPrimaryUrls.
     */
    LxgEnv(String pathSegment, int gatewayDomainIndex) {
        this.pathSegment = pathSegment;
        this.gatewayDomainIndex = gatewayDomainIndex;
    }

    public int getGatewayDomainIndex() {
        return gatewayDomainIndex;
    }

    public String getPathSegment() {
        return pathSegment;
    }

    /**
     * 从字符串解析环境常量。
     *
     * @param value 环境名称（{@code DAILY}/{@code PRE}/{@code ONLINE}，忽略大小写）
     * @return 对应的 LxgEnv 枚举值，无法识别时返回 {@link #DAILY}
     */
    public static LxgEnv fromValue(String value) {
        if (value == null || value.isEmpty()) {
            return DAILY;
        }
        for (LxgEnv env : values()) {
            // Either the path segment or the constant name matches, case-insensitively, so "Pre",
            // "PRE" and "online" are all accepted. Unknown values only log a warning and return
            // DAILY; they never throw, unlike EncryptMode.fromValue.
            if (env.pathSegment.equalsIgnoreCase(value) || env.name().equalsIgnoreCase(value)) {
                return env;
            }
        }
        LxgLogger.warn(TAG, "LxgEnv: unknown env, fallback to DAILY",
                null, "value", value, "hint", "use daily|pre|online (aliases test/prod removed)");
        return DAILY;
    }
}
