package com.r2.diablo.arch.component.network.gateway;

public final class LxgDomainConfig {

    public enum DomainMode {
        GAME9("site-a.example"),
        JIAOYIMAO("site-b.example"),
        BIUBIU("site-c.example");

        public final String rootDomain;

        DomainMode(String rootDomain) {
            this.rootDomain = rootDomain;
        }

        /**
         * Each constant maps to its own profile; the default branch is there because the method
         * must return on every path.
         */
        public DomainProfile profile() {
            switch (this) {
                case GAME9: return GAME9_PROFILE;
                case JIAOYIMAO: return JIAOYIMAO_PROFILE;
                case BIUBIU: return BIUBIU_PROFILE;
                default: return GAME9_PROFILE;
            }
        }
    }

    public static final class DomainProfile {
        public final String domain;
        private final String[] dailyHosts;
        private final String[] preHosts;
        private final String[] onlineHosts;

        public DomainProfile(
                String domain,
                String[] dailyHosts,
                String[] preHosts,
                String[] onlineHosts) {
            // Every environment needs at least one host, since getPrimaryUrls reads index 0 of
            // each array.
            if (dailyHosts == null || dailyHosts.length == 0 || preHosts == null || preHosts.length == 0
                    || onlineHosts == null || onlineHosts.length == 0) {
                throw new IllegalArgumentException("each env must have at least one host");
            }
            this.domain = domain;
            // The arrays are cloned so later changes by the caller do not alter the profile.
            this.dailyHosts = dailyHosts.clone();
            this.preHosts = preHosts.clone();
            this.onlineHosts = onlineHosts.clone();
        }

        private String[] hostsFor(LxgEnv env) {
            LxgEnv actual = env != null ? env : LxgEnv.DAILY;
            switch (actual) {
                case PRE:
                    return preHosts;
                case ONLINE:
                    return onlineHosts;
                case DAILY:
                default:
                    return dailyHosts;
            }
        }

        public String[] getFallbackUrls(LxgEnv env) {
            String[] hosts = hostsFor(env);
            if (hosts.length <= 1) {
                return new String[0];
            }
            String[] fallback = new String[hosts.length - 1];
            for (int i = 1; i < hosts.length; i++) {
                fallback[i - 1] = toGatewayUrl(hosts[i]);
            }
            return fallback;
        }

        /**
         * Order is daily, pre, online, which matches the indexes 0, 1, 2 returned by
         * LxgEnv.getGatewayDomainIndex.
         */
        public String[] getPrimaryUrls() {
            return new String[]{
                    toGatewayUrl(dailyHosts[0]),
                    toGatewayUrl(preHosts[0]),
                    toGatewayUrl(onlineHosts[0])
            };
        }

        private static String toGatewayUrl(String host) {
            return "https://" + host + "/gw";
        }
    }

    /**
     * Each DAILY array lists the same host twice, so the DAILY fallback is one URL equal to the
     * primary.
     */
    private static final DomainProfile GAME9_PROFILE = new DomainProfile(
            "site-a.example",
            new String[]{"lxg-test.site-a.example", "lxg-test.site-a.example"},
            new String[]{"pre-gw.site-a.example", "pre-gw.site-b.example", "pre-gw-s2s.site-a.example"},
            new String[]{"gw.site-a.example", "gw.site-b.example", "gw.site-c.example"});

    private static final DomainProfile JIAOYIMAO_PROFILE = new DomainProfile(
            "site-b.example",
            new String[]{"lxg-test.site-a.example", "lxg-test.site-a.example"},
            new String[]{"pre-gw.site-b.example", "pre-gw.site-a.example"},
            new String[]{"gw.site-b.example", "gw-s2s.site-c.example", "gw-s2s.site-a.example"});

    private static final DomainProfile BIUBIU_PROFILE = new DomainProfile(
            "site-c.example",
            new String[]{"lxg-test.site-a.example", "lxg-test.site-a.example"},
            new String[]{"pre-gw.site-c.example", "pre-gw.site-b.example"},
            new String[]{"gw.site-c.example", "gw.site-b.example", "gw.site-a.example"});

    /**
     * SDK 默认域名模式
     */
    public static final DomainMode defaultMode = DomainMode.GAME9;

    /**
     * SDK 默认环境
     */
    public static final LxgEnv defaultEnv = LxgEnv.DAILY;

    /**
     * A null mode uses defaultMode, GAME9; a null env is then turned into DAILY by the profile.
     */
    public static String[] getFallbackUrls(DomainMode domainMode, LxgEnv env) {
        DomainMode mode = domainMode != null ? domainMode : defaultMode;
        return mode.profile().getFallbackUrls(env);
    }

    public static String[] getPrimaryUrls(DomainMode domainMode) {
        DomainMode mode = domainMode != null ? domainMode : defaultMode;
        return mode.profile().getPrimaryUrls();
    }
    
}
