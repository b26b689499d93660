/*
 * Routes an OAID lookup and an advertising-id setup call through two proxies, neither given a
 * permission. Both methods pass the calling class as the target, the method name as a string and
 * the Context as the only argument. If the static surgeon hook reports support for the method's
 * id, surgeon$dispatch handles the call instead.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

@Keep
public class OaidDelegate {
    private static transient ISurgeon $surgeonFlag;
    private final PrivacyApiProxy<String> apiProxy = new PrivacyApiProxy<String>() {
    };

    /**
     * A separate Void proxy for initAdvertisingIdInfo, whose result is dropped, while apiProxy
     * returns getOAID's String.
     */
    private final PrivacyApiProxy<Void> voidProxy = new PrivacyApiProxy<Void>() {
    };

    @SuppressWarnings("unused")
    public String getOAID(Class<?> caller, Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1073081606")) {
            // The hook's result is cast to String, so it must be a String or null.
            return (String) surgeon.surgeon$dispatch("-1073081606", new Object[]{this, caller, context});
        }
        return apiProxy.proxy(caller, "getOAID", context);
    }

    @SuppressWarnings("unused")
    public void initAdvertisingIdInfo(Class<?> caller, Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2122819028")) {
            surgeon.surgeon$dispatch("-2122819028", new Object[]{this, caller, context});
            return;
        }
        voidProxy.proxy(caller, "initAdvertisingIdInfo", context);
    }
}
