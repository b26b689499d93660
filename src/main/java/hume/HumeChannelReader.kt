package hume

import android.content.Context
import channel.V2SchemeUtil

/**
 * Reads the channel that the hume channel packer writes into the APK ("<channelId>-<jymCode>"),
 * stored under the key "hume" among the APK's unsigned channel fields; "" when absent.
 */
object HumeChannelReader {
    fun getChannel(context: Context): String =
        V2SchemeUtil.parse(context.packageResourcePath).unsignedInfo?.params?.get("hume") ?: ""
}
