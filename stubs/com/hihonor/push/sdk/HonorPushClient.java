// Stand-in for the Honor push SDK: supported only on Honor devices; init makes this device's
// Honor push token (see VendorTokens).
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

import com.gallafen.stub.vendorpush.VendorTokens;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private String token;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    public void init(Context context, boolean autoInitToken) {
        if (autoInitToken) {
            token = VendorTokens.token(context, "honor", context.getPackageName());
        }
    }

    public String getToken() {
        return token;
    }
}
