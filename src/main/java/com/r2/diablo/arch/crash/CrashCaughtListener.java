/*
 * Supplies extra key-value details to the crash reporter when a crash is caught: app version name,
 * version code, build id and two device identifiers, under keys that end in a colon. The call
 * first dispatches to $surgeonFlag when InstrumentAPI reports support for its id.
 */
package com.r2.diablo.arch.crash;

import com.alibaba.analytics.utils.DeviceUtil;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import app.GlobalContext;
import appinfo.AppInfo;
import log.Logger3;

public class CrashCaughtListener implements IUTCrashCaughtListener {

    private static transient ISurgeon $surgeonFlag;

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> onCrashCaught(Thread thread, Throwable ex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1795491707")) {
            return (Map<String, Object>) surgeon.surgeon$dispatch("1795491707", new Object[]{this, thread, ex});
        }
        GlobalContext.getInstance().getApplication();
        // A new map is built on each call.
        Map<String, Object> refinedInfo = new HashMap<String, Object>();
        // If any lookup throws, the exception is logged and the map is returned with only the
        // entries put before the failure.
        try {
            refinedInfo.put("VERSION_NAME:", AppInfo.versionName);
            refinedInfo.put("VERSION_CODE:", AppInfo.versionCode);
            refinedInfo.put("BUILD_ID:", AppInfo.buildId);
            refinedInfo.put("UUID:", DeviceUtil.getUUID());
            refinedInfo.put("UTDID:", DeviceUtils.getUtdid());
        } catch (Exception ne) {
            Logger3.warn(ne);
        }
        return refinedInfo;
    }
}
