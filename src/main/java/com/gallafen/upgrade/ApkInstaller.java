/*
 * Opens a downloaded APK in the system installer, logging a tech event and showing a toast on
 * failure. installApk builds a view intent whose data is a FileProvider content URI on Android N
 * and later, or a plain file URI before that, then starts it from the application context. Each
 * method first defers to the static surgeon hook when that hook supports the method's key.
 */
package com.gallafen.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.upgrade.bean.UpgradeBean;

import java.io.File;

import app.GlobalContext;

public class ApkInstaller {
    /**
     * Null or lacking a key means each method runs its own body.
     */
    private transient static ISurgeon $surgeonFlag;

    public static void installApk(Context context, String apkPath, UpgradeBean upgradeBean) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "1251311556")) {
            ipChange.surgeon$dispatch("1251311556", new Object[]{context, apkPath, upgradeBean});
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Required because the start below uses the application context, which has no task of
            // its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // File URIs are not allowed to leave the app from Android N on, so share through the FileProvider
                Uri apkUri = FileProvider.getUriForFile(context,
                    GlobalContext.getInstance().getApplication().getPackageName() + ".FileProvider",
                    new File(apkPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            }
            context.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a path outside the provider's configured roots, is logged with
            // its message before the toast.
            BizLogBuilder.createTech("install_apk_fail").addArg("message", e.getMessage()).commit2();
            showFailToast(context);
        }
    }

    private static void showFailToast(Context context) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-310068076")) {
            ipChange.surgeon$dispatch("-310068076", new Object[]{context});
        } else {
            Toast.makeText(context, "更新版本失败，请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }
}
