/*
 * Handles ROM-specific activity launches for one vendor ROM, on top of BaseRomCompat.
 * startRomActivity first lets the base class try the action. It then either builds an explicit
 * storage-cleaning intent, picking between two activity class names by the cached version from
 * RomUtil, or, for the floating-window action, launches a permission screen itself through a chain
 * of fallback components. getEmuiVersion parses the numeric part of the vendor version property
 * for that chain. As in the other classes, each method defers to the ISurgeon hook when it
 * supports the method's id.
 */
package com.r2.diablo.arch.library.base.romcompat.impl;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.romcompat.RomCompat;
import com.r2.diablo.arch.library.base.romcompat.RomUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import log.Logger3;

public class EmuiRomCompat extends BaseRomCompat {
    private static transient ISurgeon $surgeonFlag;

    public static double getEmuiVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-722637998")) {
            return ((Double) surgeon.surgeon$dispatch("-722637998", new Object[0])).doubleValue();
        }
        try {
            // Takes the text after the first underscore, e.g. "EmotionUI_3.1" gives "3.1" and
            // returns 3.1; with no underscore, indexOf returns -1 and the whole string is parsed.
            String emuiVersion = DeviceUtils.getSystemProperty("ro.build.version.emui");
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            Logger3.logException(e);
        }
        // A null property, unparsable text or any other exception ends here and yields 4.0, so
        // callers never see an exception.
        return 4.0;
    }

    private Intent getFloatPermissionIntent(Context context) {
        Intent intent = null;
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "-166638524")) {
            try {
                intent = new Intent();
                // NEW_TASK lets startActivity work even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
                // Exact double comparison: only a parsed value of exactly 3.1 keeps the first
                // component; every other version, including the 4.0 fallback, switches to the
                // notification management component.
                if (getEmuiVersion() == 3.1d) {
                    context.startActivity(intent);
                } else {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
                    context.startActivity(intent);
                }
            } catch (SecurityException e) {
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.permission.TabItem"));
                context.startActivity(intent);
                e2.printStackTrace();
            } catch (Exception e3) {
                Logger3.logException(e3);
            }
            // Returns the last intent built, whether or not its launch succeeded; startRomActivity
            // ignores the result.
            return intent;
        } else {
            return (Intent) surgeon.surgeon$dispatch("-166638524", new Object[]{this, context});
        }
    }

    @Override
    public boolean startRomActivity(@NonNull Context context, @NonNull String actionKey, @Nullable Bundle params, @Nullable RomCompat.StartRomActivityCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "-1260398693")) {
            Intent intent = null;
            // A true result from the base class means the action was already handled.
            if (super.startRomActivity(context, actionKey, params, callback)) {
                return true;
            }
            String version = RomUtil.getRomVersion();
            if (actionKey.equals("clean_device_storage")) {
                intent = new Intent();
                // Substring check on the cached ROM version, e.g. "9.1.0" selects the first class
                // name and "8.0.0" the second.
                if (version.contains("9.")) {
                    intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.appfeature.spacecleaner.SpaceCleanActivity");
                } else {
                    intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.spacecleanner.SpaceCleanActivity");
                }
            } else if (actionKey.equals("open_floating")) {
                // The floating-window path launches inside the helper and returns false without
                // reaching startActivity below.
                getFloatPermissionIntent(context);
                return false;
            }
            // Extras are attached only when both an intent and params exist.
            if (!(intent == null || params == null)) {
                intent.putExtras(params);
            }
            // For any key other than the two handled above, intent is still null here; the result
            // is false even after a launch.
            startActivity(context, intent, callback);
            return false;
        }
        return ((Boolean) surgeon.surgeon$dispatch("-1260398693", new Object[]{this, context, actionKey, params, callback})).booleanValue();
    }

    @Override
    protected String[] getSupportedActions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "865741098")) {
            return (String[]) surgeon.surgeon$dispatch("865741098", new Object[]{this});
        }
        return new String[]{"clean_device_storage", "app_usage_setting", "open_floating"};
    }
}
