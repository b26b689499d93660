package com.r2.diablo.arch.component.network.gateway;

/** Logs of the LXG gateway as the gateway package names them; see {@link log.LxgLogger}. */
public class LxgLogger extends log.LxgLogger {
}
