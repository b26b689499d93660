package loghub;

import android.os.Build;

/** The device's build version string (the ROM's incremental version), empty when unknown. */
public final class DeviceVersion {
    private DeviceVersion() {
    }

    public static String getVersion() {
        String version = Build.VERSION.INCREMENTAL;
        return version == null ? "" : version;
    }
}
