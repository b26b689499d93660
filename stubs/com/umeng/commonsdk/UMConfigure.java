// Stand-in for the Umeng common SDK's UMConfigure (analytics and keep-alive wake-ups; no Umeng
// service can be had): d() takes the account-sync wake-up that Umeng's keep-alive triggers; with
// no Umeng service to count it, it is written to the log.
package com.umeng.commonsdk;

import android.os.Bundle;
import android.util.Log;

public final class UMConfigure {
    private UMConfigure() {
    }

    /** A wake-up through the app's account authenticator. */
    public static void d(String accountType, String authTokenType, Bundle options) {
        Log.i("UMConfigure", "wake-up by account " + accountType + ", token type " + authTokenType);
    }
}
