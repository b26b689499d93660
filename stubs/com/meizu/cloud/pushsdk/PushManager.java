// Stand-in for the Meizu (Flyme) push SDK: registration makes this device's push id (see
// VendorTokens).
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.gallafen.stub.vendorpush.VendorTokens;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        VendorTokens.token(context, "meizu", appId);
    }

    public static String getPushId(Context context) {
        return VendorTokens.registered(context, "meizu");
    }
}
