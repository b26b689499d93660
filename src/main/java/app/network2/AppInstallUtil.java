/*
 * Reads the installed packages and keeps only those without the system flag. It also keeps version
 * state in the private "gcmall_app_config" SharedPreferences file: a saved old-version string and
 * a first-run flag for each version code. getOldVersion and setOldVersion read and write the
 * "oldversion" key, while isFirstRun only reads its own key here. parseLong turns a string into a
 * long and falls back to 0. Every method first asks InstrumentAPI.support about its id; when it
 * accepts, the method returns what surgeon$dispatch returns instead of running its own body.
 */
package app.network2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.AppInfoUtil;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.ArrayList;
import java.util.List;

public class AppInstallUtil {
    /**
     * Hook read at the start of every method; nothing in this class assigns it.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 获取所有已安装的非系统app
     */
     public static List<PackageInfo> getInstalledApps(Context mContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-471988657")) {
            return (List<PackageInfo>) surgeon.surgeon$dispatch("-471988657", new Object[]{mContext});
        }
        List<PackageInfo> mUserApps = new ArrayList<PackageInfo>();
        // get all installed app list
        PackageManager mPackageManager = mContext.getPackageManager();
        try {
            // Flags 0 asks for basic package info only, and the call goes through
            // PrivacyApiDelegate rather than straight to the PackageManager.
            List<PackageInfo> packageInfoList = (List<PackageInfo>) PrivacyApiDelegate.delegate(mPackageManager, "getInstalledPackages", new Object[]{0});
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo p = packageInfoList.get(i);
                // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag; only
                // packages where it is 0 are kept.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    mUserApps.add(p);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null list or a package without applicationInfo, ends the
            // loop; the apps gathered so far are still returned, so the result can be partial but
            // is never null.
            LogUtil.d("getAllInstallApps", "getAllInstallApps" + e.getMessage() + "----" + mUserApps.size());
        }
        return mUserApps;
    }

    /**
     * 获取保存的旧版本号
     */
    public static String getOldVersion(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1032010781")) {
            return (String) surgeon.surgeon$dispatch("-1032010781", new Object[]{context});
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("gcmall_app_config", Context.MODE_PRIVATE);
        // Returns "0" when no version was ever saved.
        String oldversion = sharedPreferences.getString("oldversion", "0");
        LogUtil.i("LogManager", "oldversion" + oldversion);
        return oldversion;
    }

    /**
     * 判断当前版本是否是第一次运行
     */
    public static boolean isFirstRun(final Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-205659482")) {
            return (Boolean) surgeon.surgeon$dispatch("-205659482", new Object[]{context});
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("gcmall_app_config", Context.MODE_PRIVATE);
        LogUtil.d("debug", "isreload" + AppInfoUtil.getVersionCode(context) + " =" + sharedPreferences.getBoolean("isFirstApp" + AppInfoUtil.getVersionCode(context), true));
        // The key includes the current version code, so each new version code counts as a first
        // run: the default true holds until false is stored under that key.
        return sharedPreferences.getBoolean("isFirstApp" + AppInfoUtil.getVersionCode(context), true);
    }

    /**
     * 保存旧版本号
     */
    public static void setOldVersion(Context context, String version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-94249997")) {
            surgeon.surgeon$dispatch("-94249997", new Object[]{context, version});
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("gcmall_app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("oldversion", version);
        LogUtil.i("LogManager", "oldversion" + version);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getOldVersion already sees the new value.
        editor.apply();
    }

    public static long parseLong(String millisecond) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1564156639")) {
            return (Long) surgeon.surgeon$dispatch("-1564156639", new Object[]{millisecond});
        }
        long lTime = 0;
        try {
            // Null, blank, non-digit or out-of-range input, such as "12x" or a value above
            // Long.MAX_VALUE, raises NumberFormatException and yields 0; "1500" gives 1500.
            lTime = Long.parseLong(millisecond);
        } catch (NumberFormatException e) {
            // not a number: 0 is returned
        }
        return lTime;
    }

}
