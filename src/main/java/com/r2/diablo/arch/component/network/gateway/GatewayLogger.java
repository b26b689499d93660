package com.r2.diablo.arch.component.network.gateway;

/** Holder under which LxgGatewayInitializer names the gateway's logger. */
public final class GatewayLogger {
    private GatewayLogger() {
    }

    /** See {@link log.LxgLogger}. */
    public static class LxgLogger extends log.LxgLogger {
    }
}
