// Stand-in for AppMonitor (com.alibaba.mtl.appmonitor) under its obfuscated name: the alarm (i_2) and
// counter (j_2) calls that abilities make, handed on to AppMonitor.Alarm and AppMonitor.Counter.
package com.alibaba.mtl.appmonitor;

public final class a_2 {
    private a_2() {
    }

    /** Alarms: e records a success, c a failure. */
    public static final class i_2 {
        private i_2() {
        }

        public static void e(String module, String point, String arg) {
            AppMonitor.Alarm.commitSuccess(module, point, arg);
        }

        public static void c(String module, String point, String arg, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(module, point, arg, errorCode, errorMsg);
        }
    }

    /** Counters: b adds the value to the count of module and point. */
    public static final class j_2 {
        private j_2() {
        }

        public static void b(String module, String point, float value) {
            AppMonitor.Counter.commit(module, point, value);
        }
    }
}
