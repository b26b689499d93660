/*
 * Reports the running SDK level, tests whether it is at least a given level, and checks the
 * write-external-storage permission. As in AESEncryptor, each method may be handed to $surgeonFlag
 * before its own body runs.
 */
package com.gallafen.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Deprecated
public class DeviceInfoUtil {
    /**
     * When InstrumentAPI reports that this ISurgeon supports a method's id, the result comes from
     * surgeon$dispatch instead of the method body.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final String TAG = "DeviceInfoUtil";
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * 获取当前sdk版本
     */
    public static int getSystemVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1119756282")) {
            return (Integer) surgeon.surgeon$dispatch("-1119756282", new Object[0]);
        }
        // Returns Build.VERSION.SDK_INT unless the call is dispatched.
        return Build.VERSION.SDK_INT;
    }

    /**
     * Method hasExternalStoragePermission.
     *
     * @param context Context
     * @return boolean
     */
    private static boolean hasExternalStoragePermission(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1222144437")) {
            return (Boolean) surgeon.surgeon$dispatch("-1222144437", new Object[]{context});
        }
        // checkCallingOrSelfPermission passes if either the calling process or this app holds the
        // permission.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 不低于O版本
     *
     * @return true:表示不低于oreo
     */
    public static boolean isGreaterThanO() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-281799892")) {
            return (Boolean) surgeon.surgeon$dispatch("-281799892", new Object[0]);
        }
        // Despite its name this is an at-least test: on API 26 itself it returns true.
        return isGreaterThanSpecifiedSystem(Build.VERSION_CODES.O);
    }

    /**
     * 不低于指定系统版本
     *
     * @return true:不低于指定版本
     */
    @ChecksSdkIntAtLeast(parameter = 0)
    public static boolean isGreaterThanSpecifiedSystem(int version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1391644689")) {
            return (Boolean) surgeon.surgeon$dispatch("-1391644689", new Object[]{version});
        }
        // The comparison is inclusive, and the annotation tells lint that a true result means
        // SDK_INT >= version, so calls guarded by it are not flagged. With SDK_INT 27, version 26
        // gives true and version 28 gives false.
        return Build.VERSION.SDK_INT >= version;
    }

}
