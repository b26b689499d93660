/*
 * Reports DNS resolution results and user-id state as tracking events through
 * MagaManager.INSTANCE.log under the "ct_maso_sdk" category. Each method first offers the call to
 * the surgeon hook. Otherwise it logs only while TrackingConfig reports tracking as enabled,
 * packing every value as a string under a one-letter key.
 */
package com.r2.diablo.arch.component.maso.core.base;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import tracking.TrackingConfig;

public class MasoTracker {
    private static transient ISurgeon $surgeonFlag;

    public static void reportDns(int dnsType, String mDomain, String ipAddresses, int resolveTime,int status,int port) {
        // When the static surgeon hook supports this key, the whole call goes to it with the
        // arguments in order, and no event is logged.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-365166448")) {
            surgeon.surgeon$dispatch("-365166448", new Object[]{dnsType, mDomain, ipAddresses, resolveTime, status, port});
            return;
        }
        if (TrackingConfig.getInstance().isEnabled()) {
            HashMap<String, String> args = new HashMap<>();
            args.put("a", String.valueOf(dnsType));
            args.put("b", mDomain);
            args.put("c", ipAddresses);
            args.put("d", String.valueOf(resolveTime));
            args.put("e", String.valueOf(status));
            args.put("p", String.valueOf(port));
            MagaManager.INSTANCE.log("ct_maso_sdk", "act_maso_dns", args);
         }
    }
    public static void reportUid(boolean existsUid,boolean changeUid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1468524189")) {
            surgeon.surgeon$dispatch("1468524189", new Object[]{existsUid, changeUid});
            return;
        }
        if (TrackingConfig.getInstance().isEnabled()) {
            HashMap<String, String> args = new HashMap<>();
            // Booleans are logged as "1" for true and "0" for false. For example, existsUid true
            // and changeUid false give a=1 and b=0.
            args.put("a", existsUid ? "1" : "0");
            args.put("b", !changeUid ? "0" : "1");
            MagaManager.INSTANCE.log("ct_maso_sdk", "act_maso_uid", args);
         }
    }
}
