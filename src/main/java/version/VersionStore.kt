package version

import android.content.Context
import app.GlobalContext
import com.gallafen.commonlibrary.utils.AppInfoUtil

/**
 * What the app keeps about its installed versions: the change from the version installed before
 * to this one, recorded on this version's first run (in the app config preferences that
 * AppInstallUtil reads, which that run then closes), and whether this install has reported its
 * device info.
 */
object VersionStore {
    private const val APP_CONFIG = "gcmall_app_config"
    private const val KEY_DEVICE_INFO_REPORTED = "device_info_reported"

    fun recordVersionChange(context: Context, oldVersion: String?, newVersion: String) {
        context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit()
            .putString("version_before_upgrade", oldVersion)
            .putString("version_after_upgrade", newVersion)
            .putBoolean("isFirstApp" + AppInfoUtil.getVersionCode(context), false)
            .apply()
    }

    fun isDeviceInfoReported(): Boolean =
        GlobalContext.getInstance().getStorage().get(KEY_DEVICE_INFO_REPORTED, false)

    fun setDeviceInfoReported() {
        GlobalContext.getInstance().getStorage().put(KEY_DEVICE_INFO_REPORTED, true)
    }
}
