/*
 * Forwards two directory lookups to a File-typed privacy proxy, giving it the calling class as the
 * target and the lookup's name as a string. Before that, each method asks InstrumentAPI whether
 * the static surgeon hook supports that method's id. If it does, the hook's result is cast to File
 * and returned, and the proxy is skipped.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.io.File;

@Keep
public final class EnvironmentDelegate {
    /**
     * Each method reads this into a local once, so the support check and the dispatch act on the
     * same reference.
     */
    private static transient ISurgeon $surgeonFlag;

    private final PrivacyApiProxy<File> mFileProxy = new PrivacyApiProxy<File>() {
    };

    @SuppressWarnings({"unused", "deprecation"})
    public File getExternalStorageDirectory(Class<?> caller) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1034566795")) {
            // The cast means the hook must return a File or null; any other type throws
            // ClassCastException here.
            return (File) surgeon.surgeon$dispatch("-1034566795", new Object[]{this, caller});
        }
        return mFileProxy.proxy(caller, "getExternalStorageDirectory");
    }

    @SuppressWarnings("unused")
    public File getRootDirectory(Class<?> caller) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1863963437")) {
            return (File) surgeon.surgeon$dispatch("1863963437", new Object[]{this, caller});
        }
        return mFileProxy.proxy(caller, "getRootDirectory");
    }
}
