package com.r2.diablo.arch.component.networkbase.core;

/**
 * The kind of network the device is on, as NetworkStatistics ranks it.
 */
public enum NetworkState {
    UNAVAILABLE,
    WIFI,
    NET_2G_WAP,
    NET_2G,
    NET_3G,
    NET_4G
}
