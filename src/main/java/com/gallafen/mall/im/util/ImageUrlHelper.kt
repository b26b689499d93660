package com.gallafen.mall.im.util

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
}
