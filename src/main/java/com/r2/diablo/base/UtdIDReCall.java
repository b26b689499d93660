package com.r2.diablo.base;

/**
 * Asked for the device id (utdid) while the options hold none.
 */
public interface UtdIDReCall {
    String getUtdID();
}
