// Stand-in for Aliyun HTTPDNS: settings of one account's service.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class InitConfig {
    final Context context;
    final boolean enableCacheIp;
    final boolean enableExpiredIp;

    private InitConfig(Builder b) {
        context = b.context;
        enableCacheIp = b.enableCacheIp;
        enableExpiredIp = b.enableExpiredIp;
    }

    public static class Builder {
        private Context context;
        private boolean enableCacheIp;
        private boolean enableExpiredIp;

        public Builder setContext(Context context) { this.context = context; return this; }
        /**
         * This setter, setPreResolveAfterNetworkChanged and setSecretKey ignore their argument in
         * this stub, while the SDK acts on each.
         */
        public Builder setEnableHttps(boolean enable) { return this; }
        public Builder setEnableCacheIp(boolean enable) { this.enableCacheIp = enable; return this; }
        public Builder setEnableExpiredIp(boolean enable) { this.enableExpiredIp = enable; return this; }
        public Builder setPreResolveAfterNetworkChanged(boolean enable) { return this; }
        public Builder setSecretKey(String secretKey) { return this; }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
