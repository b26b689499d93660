// Stand-in for the Douyin open SDK (Bytedance): there is no Douyin app here, so sending a share
// request records it (see DouYinOpenApi.sentRequests()) and hands the result back as an Intent to the
// request's callerLocalEntry activity, which passes it to handleIntent and so to onResp.
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

public class DouYinOpenSDKConfig {
    public final String clientKey;
    public final Context context;

    private DouYinOpenSDKConfig(Builder b) {
        clientKey = b.clientKey;
        context = b.context;
    }

    public static class Builder {
        private String clientKey;
        private Context context;

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder context(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
