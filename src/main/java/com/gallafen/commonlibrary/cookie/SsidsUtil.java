/*
 * Returns the ssids value read from the app's GlobalContext storage, caching it in a static field
 * so the storage is read once. A null or empty stored value is not kept, so the next call reads
 * the storage again.
 */
package com.gallafen.commonlibrary.cookie;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.GlobalContext;
import logging.AppLog;

public class SsidsUtil {
    private static transient ISurgeon $surgeonFlag;
    private static String ssids;

    public static String getSsids() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1276775959")) {
            return (String) surgeon.surgeon$dispatch("-1276775959", new Object[0]);
        }
        // Double-checked under the class lock, so concurrent first callers read the storage once
        // rather than each time.
        if (TextUtils.isEmpty(ssids)) {
            synchronized (SsidsUtil.class) {
                if (TextUtils.isEmpty(ssids)) {
                    ssids = GlobalContext.getInstance().getStorage().get("ssids", null);
                    AppLog.log("SsidsUtil ssids from MMKV " + ssids);
                }
            }
        }
        return ssids;
    }
}
