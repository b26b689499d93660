// Stand-in for TLog's diagnosis hook (com.taobao.tlog.remote): no diagnosis server here; it records that it ran.
package com.taobao.tlog.remote;

public class TLogDiagnose {
    private static boolean started;

    public static void init() {
        started = true;
    }
}
