package vendor

import android.content.Context

/** Registers the device with one maker's push channel; PushRegistry calls the one that fits. */
interface PushVendor {
    fun registerHuawei(context: Context, hwAppId: String)
    fun registerXiaomi(context: Context, xmAppId: String, xmAppKey: String)
    fun registerOppo(context: Context, oppoAppKey: String, oppoAppSecret: String)
    fun registerVivo(context: Context)
    fun registerFlyme(context: Context, mzAppId: String, mzAppKey: String)
    fun registerHonor(context: Context)
}
