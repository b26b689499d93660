// Stand-in for the UT device-id service: the utdid is 24 URL-safe Base64 characters from 18 random
// bytes, generated once and kept in the app's preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {
    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";
    private static volatile String sUtdid;

    public static String getUtdid(Context context) {
        String id = sUtdid;
        if (id != null) {
            return id;
        }
        synchronized (UTDevice.class) {
            if (sUtdid != null) {
                return sUtdid;
            }
            if (context == null) {
                return null;
            }
            SharedPreferences sp = context.getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = sp.getString(KEY, null);
            if (id == null) {
                byte[] raw = new byte[18];
                new SecureRandom().nextBytes(raw);
                id = Base64.encodeToString(raw, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
                sp.edit().putString(KEY, id).apply();
            }
            sUtdid = id;
            return id;
        }
    }
}
