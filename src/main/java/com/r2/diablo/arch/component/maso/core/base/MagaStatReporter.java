/*
 * Turns DNS and uid events into stat events with single-letter keys and passes them to
 * MagaManager.log, only while the gateway host manager reports enabled.
 */
package com.r2.diablo.arch.component.maso.core.base;

import java.util.HashMap;

import app.maso.gateway.GatewayHostManager;

public class MagaStatReporter {

    public static void reportDnsStat(int tryTimes, String originGw, String actGw, int type, int cost, int port) {
        if (GatewayHostManager.getInstance().isEnabled()) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // Keys a to e carry tries, original and actual gateway, type and cost; p carries the
            // port.
            paramMap.put("a", String.valueOf(tryTimes));
            paramMap.put("b", originGw);
            paramMap.put("c", actGw);
            paramMap.put("d", String.valueOf(type));
            paramMap.put("e", String.valueOf(cost));
            paramMap.put("p", String.valueOf(port));
            MagaManager.INSTANCE.log("ct_maso_sdk", "act_maso_dns", paramMap);
        }
    }

    public static void reportUidStat(boolean ench, boolean fail) {
        if (GatewayHostManager.getInstance().isEnabled()) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // a is the encryption flag, always true from updateUid; b marks a failed encryption.
            paramMap.put("a", ench ? "1" : "0");
            paramMap.put("b", fail ? "1" : "0");
            MagaManager.INSTANCE.log("ct_maso_sdk", "act_maso_uid", paramMap);
        }
    }
}
