// Stand-in for the Xiaomi push SDK: registration makes this device's reg id (see VendorTokens).
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.gallafen.stub.vendorpush.VendorTokens;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        VendorTokens.token(context, "xiaomi", appId);
    }

    public static String getRegId(Context context) {
        return VendorTokens.registered(context, "xiaomi");
    }
}
