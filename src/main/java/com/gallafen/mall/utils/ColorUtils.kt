/*
 * Holds a host check for Uri and lenient parsers that turn strings into ints and colors, returning
 * a fallback instead of throwing.
 */
package com.gallafen.mall.utils

import android.graphics.Color
import android.net.Uri
import androidx.annotation.ColorInt
import com.gallafen.common.ext.hostMatches
import com.gallafen.common.stat.BizLogBuilder
import id.HostConfig

/**
 * 工具类
 */

/**
 * 判断uri的host是否匹配h5域名
 */
 fun Uri?.isUriMatch(): Boolean {
    return hostMatches(HostConfig.h5.getHost())
}
object ColorUtils {
 @JvmStatic
 fun parseIntSafe(str: String) = try {
    // Parsing goes through Float, so "3.9" gives 3, truncated toward zero; any unparsable text
    // gives 0.
    str.toFloat().toInt()
} catch (e: Exception) { 0 }

 @JvmStatic
 fun parseColorSafe(str: String?, @ColorInt defaultColor: Int): Int {
    return try {
        str?.let { Color.parseColor(it) } ?: defaultColor
    } catch (e: Exception) {
        defaultColor
    }
}

 @JvmStatic
 fun parseTagColor(str: String?, tagName: String, @ColorInt defaultColor: Int): Int {
    return try {
        str?.let { Color.parseColor(it) } ?: defaultColor
    } catch (e: Exception) {
        // Unlike parseColorSafe, a bad color string is reported with its tag name before the
        // default is returned; a null string returns the default without any report.
        BizLogBuilder.createTech("goods_tag_color_error").addArg("value", str).addArg("name", tagName).commit2()
        defaultColor
    }
}
}
