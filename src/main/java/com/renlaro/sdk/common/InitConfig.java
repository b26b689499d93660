/*
 * Holds start-up settings for the SDK: playback width and height, app id and key, and the host,
 * host public key, log and queue endpoints. Callers fill a Builder through chained setters and
 * then call build(), which hands the builder to the private constructor to copy every field once.
 * The finished object offers only getters. Nothing is validated, so any value not set stays null
 * or 0.
 */
package com.renlaro.sdk.common;

/**
 * 初始化的Config配置类
 *
 */
public class InitConfig {


    private int playWidth;

    private int playHeight;

    private String appId;

    private String appKey;

    private String hostUrl;

    private String hostPublicKey;

    private String logUrl;

    private String queueUrl;

    /**
     * Copies each builder field into this instance, so later setter calls on the same builder do
     * not change configs that were already built.
     */
    private InitConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.hostUrl = builder.hostUrl;
        this.hostPublicKey = builder.hostPublicKey;
        this.logUrl = builder.logUrl;
        this.playHeight = builder.playHeight;
        this.playWidth = builder.playWidth;
        this.queueUrl = builder.queueUrl;
    }

    /**
     * 获取appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取hostPublicKey
     */
    public String getHostPublicKey() {
        return hostPublicKey;
    }

    /**
     * 获取hostUrl
     */
    public String getHostUrl() {
        return hostUrl;
    }

    /**
     * 获取logUrl
     */
    public String getLogUrl() {
        return logUrl;
    }

    /**
     * 获取playHeight
     */
    public int getPlayHeight() {
        return playHeight;
    }

    /**
     * 获取playWidth;
     */
    public int getPlayWidth() {
        return playWidth;
    }


    public String getQueueUrl() {
        return queueUrl;
    }


    /**
     * Mutable collector for InitConfig values. Each setter stores its argument and returns this,
     * so calls can be chained in any order before build().
     */
    public static final class Builder {


        private int playWidth;

        private int playHeight;

        private String appId;

        private String appKey;

        private String hostUrl;

        private String hostPublicKey;

        private String logUrl;


        private String queueUrl;

        public Builder() {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Each call creates a new InitConfig from the builder's current values. One builder can
         * therefore yield several configs: build, call setAppId again, then build again.
         */
        public InitConfig build() {
            return new InitConfig(this);
        }

        public Builder setHostPublicKey(String hostPublicKey) {
            this.hostPublicKey = hostPublicKey;
            return this;
        }

        public Builder setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public Builder setLogUrl(String logUrl) {
            this.logUrl = logUrl;
            return this;
        }

        public Builder setQueueUrl(String queueUrl) {
            this.queueUrl = queueUrl;
            return this;
        }

        public Builder setPlayWidth(int playWidth) {
            this.playWidth = playWidth;
            return this;
        }

        public Builder setPlayHeight(int playHeight) {
            this.playHeight = playHeight;
            return this;
        }
    }

}
