// Stand-in for the ARUP file uploader (com.uploader): its process-wide settings. The real SDK
// uploads the real-person verification's files to the cloud; here it only keeps what the app
// hands it (context, app key per environment, the dependency).
package com.uploader.export;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class UploaderGlobal {
    private static Context context;
    private static final Map<Integer, String> appKeys = new HashMap<>();
    private static Object dependency;

    private UploaderGlobal() {
    }

    public static synchronized void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext() != null ? value.getApplicationContext() : value;
    }

    /** The app key for one environment (0 online, 1 pre, 2 daily). */
    public static synchronized void putElement(int environment, String appKey) {
        appKeys.put(environment, appKey);
    }

    public static synchronized void putDependency(Object value) {
        dependency = value;
    }
}
