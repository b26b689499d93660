package com.r2.diablo.arch.component.network.gateway;

/** Holder under which LxgRouteModeSync names the gateway's logger. */
public final class LxgLog {
    private LxgLog() {
    }

    /** See {@link log.LxgLogger}. */
    public static class LxgLogger extends log.LxgLogger {
    }
}
