/*
 * Receives one string argument per event notification.
 */
package com.r2.diablo.arch.oblevio.viewkit.engine.logic;

public interface EventCallback {
    void onEvent(String str);
}
