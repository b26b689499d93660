package com.r2.diablo.base.platforminfo;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.KotlinVersion;

/**
 * Static helper only; the private constructor prevents instances.
 */
public final class KotlinDetector {
    private static transient ISurgeon $surgeonFlag;

    private KotlinDetector() { }

    /** @return null if the Kotlin version was unable to be detected. Otherwise, string. */
    @Nullable
    public static String detectVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1279140276")) {
            return (String) surgeon.surgeon$dispatch("1279140276", new Object[0]);
        }
        // KotlinVersion is resolved when this line runs, so without the Kotlin stdlib the error
        // surfaces here and is caught, rather than when the class loads.
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            // Kotlin version file is missing, so not actually using Kotlin.
            return null;
        }
    }


}
