// Stand-in for the ACCS push channel SDK (com.taobao.accs.client): process-wide switches.
package com.taobao.accs.client;

public class GlobalConfig {
    private static volatile boolean sysRestart = true;

    public static void setSysRestart(boolean enable) {
        sysRestart = enable;
    }

    public static boolean isSysRestart() {
        return sysRestart;
    }
}
