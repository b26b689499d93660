// Stand-in for TLog's remote monitor (com.taobao.tlog.remote): no remote log server here; it keeps the context.
package com.taobao.tlog.remote;

import android.content.Context;

public class TLogRemoteMonitor {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
