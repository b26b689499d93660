package turbo

import android.content.Context
import channel.V2SchemeUtil

/**
 * Reads the channel that the turbo channel packer writes into the APK ("<channelId>-<jymCode>"),
 * stored under the key "turbo" among the APK's unsigned channel fields; "" when absent.
 */
object TurboChannelReader {
    fun getChannel(context: Context): String =
        V2SchemeUtil.parse(context.packageResourcePath).unsignedInfo?.params?.get("turbo") ?: ""
}
