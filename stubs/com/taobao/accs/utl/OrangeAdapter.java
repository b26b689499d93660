// Stand-in for the ACCS push channel SDK (com.taobao.accs.utl): channel switches kept in the
// SDK's shared preferences.
package com.taobao.accs.utl;

import android.content.Context;

public class OrangeAdapter {
    static final String SP_NAME = "ACCS_SDK";

    public static void saveConfigToSP(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getConfigFromSP(Context context, String key, boolean def) {
        return context == null ? def : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }
}
