// Stand-in for TLog's config switch (com.taobao.tlog.remote): no remote switch here; it keeps the context.
package com.taobao.tlog.remote;

import android.content.Context;

public class TLogConfigSwitchReceiver {
    private static Context context;

    public static void init(Context context) {
        TLogConfigSwitchReceiver.context = context;
    }
}
