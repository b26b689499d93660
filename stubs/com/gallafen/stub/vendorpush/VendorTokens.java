// Stand-in helper for the vendor push SDKs (Huawei, Honor, OPPO, vivo, Xiaomi, Meizu): no vendor
// push service runs here, so each vendor's registration id is made on this device once per app id
// and kept in shared preferences.
package com.gallafen.stub.vendorpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class VendorTokens {
    private VendorTokens() {
    }

    public static synchronized String token(Context context, String vendor, String appId) {
        SharedPreferences sp = context.getSharedPreferences("vendor_push", Context.MODE_PRIVATE);
        String key = vendor + ":" + appId;
        String token = sp.getString(key, null);
        if (token == null) {
            token = vendor + "_" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, token).apply();
        }
        return token;
    }

    public static String registered(Context context, String vendor) {
        SharedPreferences sp = context.getSharedPreferences("vendor_push", Context.MODE_PRIVATE);
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(vendor + ":")) return sp.getString(key, null);
        }
        return null;
    }
}
