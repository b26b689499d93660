/*
 * Picks the ABI name used to choose native libraries from a patch archive, once per process, when
 * the class is first used.
 */
package garsalin.files;

import android.content.Context;
import android.os.Build;

import device.DeviceInfo;
import garsalin.runtime.AppRuntime;

public class CpuAbi {

    private static String cpuAbi = Build.CPU_ABI;

    static {
        Context context = AppRuntime.get().getContext();
        boolean found = false;
        // When getBits returns 8, the first 64-bit ABI is used. Otherwise, or if that list is
        // empty, the first 32-bit ABI is used, and failing that Build.CPU_ABI stays.
        if (DeviceInfo.getBits(context) == 8) {
            String[] abis = Build.SUPPORTED_64_BIT_ABIS;
            if (abis.length > 0) {
                cpuAbi = abis[0];
                found = true;
            }
        }
        String abis[] = Build.SUPPORTED_32_BIT_ABIS;
        if (!found && abis.length > 0) {
            cpuAbi = abis[0];
        }
    }

    public static String getCpuAbi() {
        return cpuAbi;
    }
}
