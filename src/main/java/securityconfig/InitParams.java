/*
 * Holds the set-up values as read-only fields, filled only through the nested builder. Each
 * builder setter stores one value and returns the builder, so calls can be chained, and build()
 * copies the current values into a new InitParams.
 */
package securityconfig;

import android.content.Context;

/**
 * Set-up of a KeyManager: the app id sent with key requests, the server's RSA public key (Base64
 * X.509) with its version, and the URL that hands out new keys.
 */
public class InitParams {

    private final Context context;

    private final String appId;

    private final int keyVersion;

    private final String encodedKey;

    private final String url;

    /**
     * Copies the builder's values once, at build time, so later setter calls on the same builder
     * do not change an InitParams already built. wsVersion is read back as getKeyVersion, adatKey
     * as getEncodedKey and securityApiUri as getUrl.
     */
    private InitParams(SecurityConfigBuilder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.keyVersion = builder.wsVersion;
        this.encodedKey = builder.adatKey;
        this.url = builder.securityApiUri;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public String getEncodedKey() {
        return encodedKey;
    }

    public String getUrl() {
        return url;
    }

    public static class SecurityConfigBuilder {

        private final Context context;

        private String appId;

        private int wsVersion;

        private String adatKey;

        private String securityApiUri;

        public SecurityConfigBuilder(Context context) {
            this.context = context;
        }

        public SecurityConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SecurityConfigBuilder setWsVersion(int wsVersion) {
            this.wsVersion = wsVersion;
            return this;
        }

        public SecurityConfigBuilder setAdatKey(String adatKey) {
            this.adatKey = adatKey;
            return this;
        }

        public SecurityConfigBuilder setSecurityApiUri(String securityApiUri) {
            this.securityApiUri = securityApiUri;
            return this;
        }

        /**
         * Nothing is checked here: a setter never called leaves its value null, or 0 for the
         * version.
         */
        public InitParams build() {
            return new InitParams(this);
        }
    }
}
