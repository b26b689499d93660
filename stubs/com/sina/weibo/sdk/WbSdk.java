// Stand-in for the Weibo SDK (old 4.x API, com.sina.weibo.sdk): no Weibo client or server here;
// install keeps the app's AuthInfo, shares are recorded by WbShareHandler.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The AuthInfo of the last install, or null before any. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
