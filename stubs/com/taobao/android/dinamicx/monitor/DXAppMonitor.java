/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.monitor;

/** How much the engine reports of its own work: the level the app sets. */
public class DXAppMonitor {
    private static volatile int monitorLevel;

    public static void setMonitorLevel(int level) {
        monitorLevel = level;
    }
}
