package vendor

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.GlobalContext
import java.util.Locale

/**
 * Registers the device with its maker's push channel (Huawei, Honor, Xiaomi, OPPO, vivo, Meizu)
 * through the app's PushVendor, with the channel ids and keys that the manifest's meta-data gives
 * (push.huawei.appid, push.xiaomi.appid / appkey, push.oppo.appkey / appsecret, push.meizu.appid /
 * appkey); a channel whose keys are missing is skipped. The token a channel hands back is kept.
 */
object PushRegistry {
    private const val TOKEN_KEY = "push_vendor_token"

    /** With registerAll, every channel that has its keys is registered, not only the maker's. */
    @JvmStatic
    fun registerVendors(context: Context, registerAll: Boolean, vendor: PushVendor) {
        val maker = Build.MANUFACTURER.orEmpty().lowercase(Locale.US)
        fun wanted(vararg makers: String) = registerAll || makers.any { maker.contains(it) }
        val meta = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        fun key(name: String): String? = meta?.get(name)?.toString()?.takeIf { it.isNotBlank() }

        if (wanted("huawei")) key("push.huawei.appid")?.let { vendor.registerHuawei(context, it) }
        if (wanted("honor")) vendor.registerHonor(context)
        if (wanted("xiaomi", "redmi")) {
            val id = key("push.xiaomi.appid")
            val appKey = key("push.xiaomi.appkey")
            if (id != null && appKey != null) vendor.registerXiaomi(context, id, appKey)
        }
        if (wanted("oppo", "realme", "oneplus")) {
            val appKey = key("push.oppo.appkey")
            val secret = key("push.oppo.appsecret")
            if (appKey != null && secret != null) vendor.registerOppo(context, appKey, secret)
        }
        if (wanted("vivo")) vendor.registerVivo(context)
        if (wanted("meizu")) {
            val id = key("push.meizu.appid")
            val appKey = key("push.meizu.appkey")
            if (id != null && appKey != null) vendor.registerFlyme(context, id, appKey)
        }
    }

    /** Keeps the channel's token; an empty one (a failed registration) is dropped. */
    @JvmStatic
    fun saveToken(token: String?) {
        if (token.isNullOrBlank()) return
        GlobalContext.getInstance().storage.put(TOKEN_KEY, token)
    }
}
