/*
 * Static helpers that read the app's version code and version name, two manifest meta-data values,
 * and the process name for a pid. Version code and name are cached in static fields after the
 * first successful read, so later calls skip the package manager. The name is looked up in app
 * storage under the version_name key before the package manager is asked. Package lookup failures
 * are logged rather than thrown.
 */
package com.gallafen.commonlibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.Iterator;
import java.util.List;

import AppLog.Logger3;
import app.GlobalContext;

/**
 * 获取应用程序相关信息
 */
public class AppInfoUtil {
    /**
     * When InstrumentAPI supports a method's key for this flag, surgeon$dispatch's result replaces
     * that method's body.
     */
    private static transient ISurgeon $surgeonFlag;
    private final static String TAG = "AppInfoUtil";
    // 版本编号
    private static int VERSION_CODE = 0;
    // 版本号
    private static String VERSION_NAME_CONTENT = "";
    public final static String FLOAT_TERMINAL = "float";
    public final static String DEFAULT_TERMINAL = "android";
    public static final String VERSION_NAME = "version_name";

    /**
     * 获取版本编号
     */
    public static int getVersionCode(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2115701153")) {
            return (Integer) surgeon.surgeon$dispatch("-2115701153", new Object[]{context});
        }
        if (VERSION_CODE > 0)
            return VERSION_CODE;
        try {
            VERSION_CODE = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.error(e);
        } catch (RuntimeException e) {
            Logger3.error(e);
        }
        return VERSION_CODE;
    }

    /**
     * 获取版本号
     */
    public static String getVersionName(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1540046806")) {
            return (String) surgeon.surgeon$dispatch("1540046806", new Object[]{context});
        }
        if (!TextUtils.isEmpty(VERSION_NAME_CONTENT)) {
            return VERSION_NAME_CONTENT;
        }

        // A name found in storage wins over the installed package's versionName. A name taken from
        // the package manager is not written back to storage.
        VERSION_NAME_CONTENT = GlobalContext.getInstance().getStorage().get(VERSION_NAME, "");
        if (!TextUtils.isEmpty(VERSION_NAME_CONTENT)) {
            return VERSION_NAME_CONTENT;
        }

        try {
            // If this lookup fails, whatever value the storage lookup left is returned.
            VERSION_NAME_CONTENT = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.error(e);
        } catch (RuntimeException e) {
            Logger3.error(e);
        }
        return VERSION_NAME_CONTENT;
    }

    /**
     * 获取appId
     */
    public static String getAppId(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-890395171")) {
            return (String) surgeon.surgeon$dispatch("-890395171", new Object[]{context});
        }
        String appId = null;
        try {
            PackageManager manager = context.getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to be filled. When there is no
            // meta-data bundle, the resulting exception is caught and null is returned.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.applicationInfo.metaData;
            appId = bundle.getString("APP_CLIENT_ID");
            Logger3.info(TAG, "APPID:" + appId);
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.error(e);
        } catch (RuntimeException e) {
            Logger3.error(e);
        }
        return appId;
    }

    private static final String DEBUG = "YES";

    /**
     * True only when the manifest meta-data DEBUG is exactly the string YES. A missing key, a
     * missing bundle or a failed lookup gives false.
     */
    public static boolean isDebug(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1744347722")) {
            return (Boolean) surgeon.surgeon$dispatch("-1744347722", new Object[]{context});
        }
        boolean isDebug = false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.applicationInfo.metaData;
            String debug = bundle.getString("DEBUG");
            isDebug = DEBUG.equals(debug);
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.error(e);
        } catch (RuntimeException e) {
            Logger3.error(e);
        }
        return isDebug;
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context context, int pid) throws Throwable {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1138749790")) {
            return (String) surgeon.surgeon$dispatch("1138749790", new Object[]{context, pid});
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = (List) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
        if (l == null) {
            return null;
        }
        Iterator i = l.iterator();
        ActivityManager.RunningAppProcessInfo info;
        while (i.hasNext()) {
            info = (ActivityManager.RunningAppProcessInfo) (i.next());
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
