/*
 * Serves Settings getString lookups: "android_id" always goes through a PrivacyApiProxy, asked of
 * Settings.Secure even when requested through Settings.System, and every other name is read
 * directly by reflection.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.ContentResolver;
import android.provider.Settings;

import androidx.annotation.Keep;

import org.joor.Reflect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.util.L;

@Keep
public class SettingsDelegate {
    private static transient ISurgeon $surgeonFlag;

    private final PrivacyApiProxy<String> apiProxy = new PrivacyApiProxy<String>() {
    };

    public String getString(Class<?> clazz, ContentResolver cr, String name) {
        if (InstrumentAPI.support($surgeonFlag, "200449262")) {
            return (String) $surgeonFlag.surgeon$dispatch("200449262", new Object[]{this, clazz, cr, name});
        }
        if ("android_id".equals(name)) {
            // android_id requested through Settings.System is redirected to Settings.Secure
            if (Settings.System.class.isAssignableFrom(clazz)) {
                // clazz is reassigned inside this log call's arguments, which Java evaluates even
                // when debug output is off; deleting the log call would drop the switch to
                // Settings.Secure.
                L.debug("transform %s to %s: ", new ApiCall(clazz,
                                "getString", new Object[]{name}),
                        new ApiCall(clazz = Settings.Secure.class,
                                "getString", new Object[]{name}));
            }
            return apiProxy.proxy(clazz, "getString", cr, name);
        }
        return (String) Reflect.onClass(clazz)
                .call("getString", cr, name)
                .get();
    }
}
