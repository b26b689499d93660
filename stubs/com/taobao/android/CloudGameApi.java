/* Stand-in for Taobao's SDK service registry (com.taobao.android), part of the Taobao misc SDK pieces: the config service the host app installs; none until it does. */
package com.taobao.android;

public class CloudGameApi {
    private static AliConfigInterface sConfigInterface;

    public static AliConfigInterface getConfigInterface() {
        return sConfigInterface;
    }

    public static void setConfigInterface(AliConfigInterface configInterface) {
        sConfigInterface = configInterface;
    }
}
