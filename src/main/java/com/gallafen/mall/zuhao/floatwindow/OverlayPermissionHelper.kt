/*
 * Decides whether the app may draw over other apps and opens a settings screen to grant that.
 * canDrawOverlays picks its check by API level. requestOverlayPermission first asks
 * getRomSettingsIntent for a vendor screen, chosen from the cached ROM name. Each vendor builder
 * tries fixed components in order, keeps the first one the package manager resolves, and otherwise
 * falls back to the standard overlay or app-details intent. If starting the vendor screen throws,
 * the standard intent is started instead, and the Boolean result reports whether any launch went
 * through without an exception.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import logging.Logger3
import java.util.Locale

/**
 * 浮窗/系统窗口权限检测与跳转。拿号悬浮窗需要此权限才能在其它应用上方显示。
 */
object OverlayPermissionHelper {

    /** AppOps 中「显示在其他应用上层」对应的 op */
    private const val OP_SYSTEM_ALERT_WINDOW = 24

    /**
     * Holds the first result of getRomName; it is never cleared.
     */
    private var romName: String? = null

    /** 当前设备 ROM：huawei, xiaomi, oppo, vivo, meizu, samsung, unknown */
    fun getRomName(): String {
        // Build values stay fixed while the process runs, so the cached name is reused.
        romName?.let { return it }
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        // Checks run in order and the first match wins, so a device whose brand says xiaomi but
        // whose manufacturer says huawei maps to huawei. A device with no match maps to unknown,
        // which yields no vendor intent.
        val rom = when {
            brand.contains("huawei") || manufacturer.contains("huawei") -> "huawei"
            brand.contains("xiaomi") || manufacturer.contains("xiaomi") -> "xiaomi"
            brand.contains("oppo") || manufacturer.contains("oppo") -> "oppo"
            brand.contains("vivo") || manufacturer.contains("vivo") -> "vivo"
            brand.contains("meizu") || manufacturer.contains("meizu") -> "meizu"
            brand.contains("samsung") || manufacturer.contains("samsung") -> "samsung"
            else -> "unknown"
        }
        romName = rom
        return rom
    }

    /**
     * 是否已获得「显示在其他应用上层」权限。
     * Android 6.0 以下默认允许；6.0～7.1 通过 AppOps checkOp 判断；8.0 及以上用 Settings.canDrawOverlays。
     */
    fun canDrawOverlays(context: Context): Boolean {
        // Below M the permission is granted at install time, so no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        // For M up to N_MR1 the AppOps mode is read through reflection; from O the public Settings
        // call is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return checkOpAllowed(context, OP_SYSTEM_ALERT_WINDOW)
        }
        return Settings.canDrawOverlays(context)
    }

    /**
     * 跳转到系统设置页开启「显示在其他应用上层」。
     * 优先使用厂商定制页面，不可用时退回 Android 标准页面。
     * @return 是否成功发起跳转
     */
    fun requestOverlayPermission(activity: Activity, requestCode: Int): Boolean {
        // Null only for unknown ROMs; each vendor builder falls back to the standard intent and
        // never returns null.
        val romIntent = getRomSettingsIntent(activity)
        if (romIntent != null) {
            try {
                // With startActivityForResult, the caller's onActivityResult receives requestCode
                // when the user comes back.
                activity.startActivityForResult(romIntent, requestCode)
                return true
            } catch (e: Exception) {
                Logger3.warn("Failed to start ROM-specific permission settings", e)
            }
        }
        // Reached for unknown ROMs, or when the vendor launch threw; in the second case this may
        // start the same standard intent the vendor builder had already fallen back to.
        return startCommonSettings(activity, requestCode)
    }

    private fun getRomSettingsIntent(context: Context): Intent? = when (getRomName()) {
        "huawei" -> getHuaweiIntent(context)
        "xiaomi" -> getXiaomiIntent(context)
        "oppo" -> getOppoIntent(context)
        "vivo" -> getVivoIntent(context)
        "meizu" -> getMeizuIntent(context)
        "samsung" -> getSamsungIntent(context)
        else -> null
    }

    /**
     * Tries three system manager screens in order, reusing the same Intent and replacing only its
     * component each time.
     */
    private fun getHuaweiIntent(context: Context): Intent {
        val intent = Intent()
        intent.component = ComponentName(
            "com.huawei.systemmanager",
            "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.huawei.systemmanager",
            "com.huawei.systemmanager.permissioncontrol.ui.SpecialPermissionActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.huawei.systemmanager",
            "com.huawei.systemmanager.permissioncontrol.ui.MainTabActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        return getOverlaySettingsIntent(context)
    }

    private fun getMeizuIntent(context: Context): Intent {
        val intent = Intent()
        intent.component = ComponentName(
            "com.meizu.safe",
            "com.meizu.safe.permission.ShowFloatWindowAppActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.meizu.safe",
            "com.meizu.safe.permission.PermissionMainActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        return getOverlaySettingsIntent(context)
    }

    private fun getOppoIntent(context: Context): Intent {
        val intent = Intent()
        intent.component = ComponentName(
            "com.coloros.safecenter",
            "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.coloros.safecenter",
            "com.coloros.safecenter.permission.PermissionAppAllPermissionActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.oppo.safe",
            "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        return getOverlaySettingsIntent(context)
    }

    private fun getSamsungIntent(context: Context): Intent {
        val intent = Intent()
        intent.component = ComponentName(
            "com.samsung.android.lool",
            "com.samsung.android.sm.ui.battery.BatteryActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        return getOverlaySettingsIntent(context)
    }

    private fun getVivoIntent(context: Context): Intent {
        val intent = Intent()
        intent.component = ComponentName(
            "com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
        )
        // The extra stays on the Intent for the later iqoo components too, because the same object
        // is reused.
        intent.putExtra("packagename", context.packageName)
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.iqoo.secure",
            "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager"
        )
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.iqoo.secure",
            "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
        )
        if (isIntentResolvable(context, intent)) return intent
        return getOverlaySettingsIntent(context)
    }

    private fun getXiaomiIntent(context: Context): Intent {
        val intent = Intent()
        intent.component = ComponentName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", context.packageName)
        if (isIntentResolvable(context, intent)) return intent
        intent.component = ComponentName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", context.packageName)
        if (isIntentResolvable(context, intent)) return intent
        return getOverlaySettingsIntent(context)
    }

    /**
     * resolveActivity gives null when no installed activity matches the explicit component; any
     * exception also counts as not resolvable.
     */
    private fun isIntentResolvable(context: Context, intent: Intent): Boolean {
        return try {
            context.packageManager.resolveActivity(intent, 0) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * From M this opens the dedicated overlay screen for this package; earlier versions get the
     * app details page instead.
     */
    private fun getOverlaySettingsIntent(context: Context): Intent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${context.packageName}")
            )
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:${context.packageName}"))
        }
    }

    /**
     * Returns false, after logging, when the launch throws, for example when no activity handles
     * the intent.
     */
    private fun startCommonSettings(activity: Activity, requestCode: Int): Boolean {
        val intent = getOverlaySettingsIntent(activity)
        return try {
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            Logger3.error("Failed to open common settings", e)
            false
        }
    }

    private fun checkOpAllowed(context: Context, op: Int): Boolean {
        // checkOp(op, uid, packageName) is looked up by reflection rather than called directly.
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        return try {
            val method = AppOpsManager::class.java.getMethod(
                "checkOp",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val result = method.invoke(
                appOps,
                op,
                Binder.getCallingUid(),
                context.packageName
            )
            // A result that is not an Int becomes null, which never equals MODE_ALLOWED, so it
            // counts as denied.
            val mode = result as? Int
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Logger3.error("checkOp failed", e)
            true
        }
    }
}
