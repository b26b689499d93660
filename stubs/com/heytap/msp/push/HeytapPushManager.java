// Stand-in for the OPPO (HeyTap) push SDK: registration gives this device's OPPO registration id
// (see VendorTokens).
package com.heytap.msp.push;

import android.content.Context;
import android.text.TextUtils;

import com.gallafen.stub.vendorpush.VendorTokens;
import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = context != null;
    }

    /**
     * Answers on the caller's thread, while the HeyTap SDK asks its server and calls back later.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback == null) return;
        if (!initialized || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onError(-1, "not initialized or app key missing", context == null ? null : context.getPackageName(), null);
            callback.onRegister(-1, null, context == null ? null : context.getPackageName(), null);
            return;
        }
        callback.onRegister(0, VendorTokens.token(context, "oppo", appKey), context.getPackageName(), null);
    }
}
