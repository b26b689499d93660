/*
 * Pairs a library name with its version string as a value type; create builds instances through
 * the AutoValue-generated subclass, whose equals and hashCode compare both fields.
 */
package com.r2.diablo.base.platforminfo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LibraryVersion {
    private static transient ISurgeon $surgeonFlag;

    /** 库名 */
    public abstract String getLibraryName();

    /** 库版本号 */
    public abstract String getVersion();

    /**
     * Creates an instance of both the library name and version
     *
     * @return a {@link LibraryVersion}
     */
    public static LibraryVersion create(String libraryName, String version) {
        ISurgeon surgeon = $surgeonFlag;
        // When the surgeon hook supports this key, it supplies the instance instead.
        if (InstrumentAPI.support(surgeon, "-547419192")) {
            return (LibraryVersion) surgeon.surgeon$dispatch("-547419192", new Object[]{libraryName, version});
        }
        return new AutoValue_LibraryVersion(libraryName, version);
    }
}
