package cn.selberix.ieu.member.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.selberix.ieu.member.base.tools.log.MLog;

import java.util.List;

public class Utility {
    private static final String TAG = "Utility";
    private static final String WX_PKG_NAME = "com.tencent.mm";

    public static boolean isInstallAliPays(Context context) {
        try {
            // 查询支付宝scheme情况
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://"));
            // Any non-empty match list counts as installed; a null list, an empty list or any
            // exception thrown here yields false.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (list != null && list.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static boolean isPKgInstalled(Context context, String pkgName) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();

        try {
            // A missing package throws NameNotFoundException, which is logged and leaves pi null,
            // so the result is false.
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("M-Sdk", e.getMessage());
        }
        return pi != null;
    }

    public static boolean isInstalledWeChat(Context context) {
        return isPKgInstalled(context, WX_PKG_NAME);
    }

}
