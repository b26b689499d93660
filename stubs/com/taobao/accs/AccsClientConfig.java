// Stand-in for the ACCS push channel SDK (com.taobao.accs): one channel's settings, by tag.
package com.taobao.accs;

public class AccsClientConfig {
    private final String tag;
    private final String appKey;
    private final String appSecret;
    private final int configEnv;
    private final boolean heartbeat;
    private final boolean keepAlive;
    private final int pingTimeout;

    private AccsClientConfig(Builder b) {
        tag = b.tag;
        appKey = b.appKey;
        appSecret = b.appSecret;
        configEnv = b.configEnv;
        heartbeat = b.heartbeat;
        keepAlive = b.keepAlive;
        pingTimeout = b.pingTimeout;
    }

    public String getTag() {
        return tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getConfigEnv() {
        return configEnv;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public static class Builder {
        private String tag = "default";
        private String appKey;
        private String appSecret;
        private int configEnv;
        private boolean heartbeat;
        private boolean keepAlive;
        private int pingTimeout;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setAccsHeartbeatEnable(boolean enable) {
            this.heartbeat = enable;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder setPingTimeout(int pingTimeout) {
            this.pingTimeout = pingTimeout;
            return this;
        }

        /** A channel needs an app key. */
        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.isEmpty()) {
                throw new AccsException("appkey null");
            }
            return new AccsClientConfig(this);
        }
    }
}
