/*
 * Holds one replaceable reporter in a static volatile field; statMasoDns passes the DNS figures to
 * it and does nothing while none is set.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

/** Where the MASO stack reports its DNS statistics; MagaManager plugs in the reporter. */
public final class NGStat {
    private static volatile IStatFunc plugin;

    private NGStat() {
    }

    public interface IStatFunc {
        void statMasoDns(int tryTimes, String originGw, String actGw, int type, int cost, int port);
    }

    public static void setPlugin(IStatFunc func) {
        plugin = func;
    }

    public static void statMasoDns(int tryTimes, String originGw, String actGw, int type, int cost, int port) {
        // Reads the field once, so a concurrent setPlugin(null) between the check and the call
        // cannot throw.
        IStatFunc func = plugin;
        if (func != null) {
            func.statMasoDns(tryTimes, originGw, actGw, type, cost, port);
        }
    }
}
