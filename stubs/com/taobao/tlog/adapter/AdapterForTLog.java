// Stand-in for TLog's adapter (com.taobao.tlog.adapter): forwards to TLog.
package com.taobao.tlog.adapter;

import com.taobao.tao.log.TLog;

public class AdapterForTLog {
    /** Read by callers to find out whether the adapter is there. */
    public static int a = 1;

    public static void loge(String tag, String msg, Throwable tr) {
        TLog.loge(tag, msg, tr);
    }

    public static void loge(String tag, String msg) {
        TLog.loge(tag, msg);
    }

    public static void logi(String tag, String msg) {
        TLog.logi(tag, msg);
    }
}
