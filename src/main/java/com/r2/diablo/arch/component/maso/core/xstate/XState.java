package com.r2.diablo.arch.component.maso.core.xstate;

import android.content.Context;

import com.r2.diablo.arch.component.networkbase.core.NetworkState;

import netstate.NetworkUtil2;

/** Device state that MASO requests describe the client with: for now the kind of network. */
public final class XState {
    private static volatile Context appContext;
    private static volatile String networkType = "unknown";

    private XState() {
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        refresh();
    }

    /** Reads the network again; XStateStarter calls it when connectivity changes. */
    public static void refresh() {
        NetworkState state = NetworkUtil2.getNetworkState(appContext);
        switch (state) {
            case WIFI:
                networkType = "wifi";
                break;
            case NET_2G:
            case NET_2G_WAP:
                networkType = "2g";
                break;
            case NET_3G:
                networkType = "3g";
                break;
            case NET_4G:
                networkType = "4g";
                break;
            default:
                networkType = "unknown";
                break;
        }
    }

    /** "wifi", "2g", "3g", "4g" or "unknown". */
    public static String getNetworkType() {
        return networkType;
    }
}
