package vendor

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Tells the device's maker from Build.MANUFACTURER, with the same maker names as PushRegistry, so a
 * vendor push click is parsed by the channel that the device registered with.
 */
object DeviceVendorChecker {
    private fun maker(vararg names: String): Boolean {
        val maker = Build.MANUFACTURER.orEmpty().lowercase(Locale.US)
        return names.any { maker.contains(it) }
    }

    @JvmStatic
    fun isHuawei(): Boolean = maker("huawei")

    @JvmStatic
    fun isXiaomi(context: Context): Boolean = maker("xiaomi", "redmi")

    @JvmStatic
    fun isOppo(): Boolean = maker("oppo", "realme", "oneplus")

    @JvmStatic
    fun isVivo(): Boolean = maker("vivo")
}
