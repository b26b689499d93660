package com.gallafen.mall.im.util

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

/**
 * Makes the image addresses that IM messages carry loadable: a scheme-less "//host/path" gets
 * https, anything else is kept as it is.
 */
object ImageUrlHelper {

    @JvmStatic
    fun formatUrl(url: String?): String? {
        if (url == null) {
            return null
        }
        return if (url.startsWith("//")) "https:$url" else url
    }

    @JvmStatic
    fun normalizeUrl(url: String?): String? = formatUrl(url)

    @JvmStatic
    fun formatImageUrl(url: String?): String? = formatUrl(url)

    /**
     * Whether the message is a picture whose address is a signed link that expires (an
     * "Expires" / "x-oss-expires" query), so the picture can only be opened for a limited time.
     */
    @JvmStatic
    fun isTimeLimited(message: MessageInfo): Boolean {
        if (message.dataType != "pic") return false
        val url = message.imageData?.originalUrl ?: return false
        return url.contains("Expires=", ignoreCase = true) || url.contains("x-oss-expires=", ignoreCase = true)
    }
}
