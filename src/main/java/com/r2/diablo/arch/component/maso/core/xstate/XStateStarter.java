/*
 * Registers one receiver on the application context, on the first start call with a non-null
 * context, that calls XState.refresh for each connectivity-change broadcast.
 */
package com.r2.diablo.arch.component.maso.core.xstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Keeps XState current: listens for connectivity changes once started. */
public final class XStateStarter {
    private static volatile boolean started;

    private XStateStarter() {
    }

    public static synchronized void start(Context context) {
        // A null context returns before the flag is set, so a later call with a real context can
        // still register.
        if (started || context == null) {
            return;
        }
        started = true;
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                XState.refresh();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
