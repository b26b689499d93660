// Stand-in for the Phenix image library (com.taobao.phenix): debug log of the loader's steps.
package com.taobao.phenix.common;

import android.util.Log;

public class UnitedLog {
    public static void dp(String module, String url, String format, Object... args) {
        if (Log.isLoggable("Phenix", Log.DEBUG)) {
            Log.d("Phenix", module + " " + url + " " + String.format(format, args));
        }
    }
}
