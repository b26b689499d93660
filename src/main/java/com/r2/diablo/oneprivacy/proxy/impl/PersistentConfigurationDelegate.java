/*
 * Forwards getRootFolder to the given package manager object by reflection, but only once the user
 * has agreed to privacy and the disable flag is unset; otherwise it stores the flag and returns
 * null.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import androidx.annotation.Keep;

import org.joor.Reflect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.storage.LocalStorages;

import java.io.File;

@Keep
public final class PersistentConfigurationDelegate {
    private static transient ISurgeon $surgeonFlag;

    public File getRootFolder(Object packageManager, String packageName) {
        if (InstrumentAPI.support($surgeonFlag, "310885641")) {
            return (File) $surgeonFlag.surgeon$dispatch("310885641", new Object[]{this, packageManager, packageName});
        }
        // The flag is never cleared here, so one call before consent makes every later call return
        // null, even after the user agrees.
        if (OnePrivacyManager.get().isUserAgreePrivacy()
                && !LocalStorages.getStorage().getBool("disable_sd_card_persistent_configuration")) {
            //privacy agree and enable persistent configuration
            return (File) Reflect.on(packageManager)
                    .call("getRootFolder", packageName)
                    .get();
        }
        //mark disable flag
        LocalStorages.getStorage().put("disable_sd_card_persistent_configuration", Boolean.TRUE);
        return null;
    }
}
