// Stand-in for the DingTalk Gaea/Bifrost native bridge SDK, which no registry serves: only the members the app calls.
package com.dingtalk.bifrost;

import android.content.Context;

/** Sets up the transport layer for the IM engine; here it keeps the application context. */
public final class Bifrost {
    private static Context appContext;

    private Bifrost() {
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Bifrost.init needs a context");
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
