// Stand-in for the DingTalk Gaea/Bifrost native bridge SDK, which no registry serves: only the members the app calls.
package com.dingtalk.gaea.android.bridge.base;

import android.content.Context;

/** Holds the context that the bridge implementations work with. */
public final class AndroidUtils {
    private static volatile Context context;

    private AndroidUtils() {
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }
}
