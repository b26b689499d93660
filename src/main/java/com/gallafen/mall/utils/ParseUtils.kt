/*
 * Parses colors and numbers, falling back to defaults, and checks URLs against the configured H5
 * hosts.
 */
@file:JvmName("ParseUtils")

package com.gallafen.mall.utils

import android.graphics.Color
import android.net.Uri
import androidx.annotation.ColorInt
import id.HostConfig
import com.gallafen.common.ext.isHostInDomains
import com.gallafen.common.ext.isUrlInDomains
import com.gallafen.common.stat.StatBuilder

fun String?.parseColorOrLog(tagName: String, @ColorInt defaultColor: Int): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        // Records the raw value and tag name as a stat event before returning defaultColor.
        StatBuilder.event("goods_tag_color_error").add("value", this).add("name", tagName).commit()
        defaultColor
    }
}

/**
 * Domain checks compare against the H5 host list from HostConfig.
 */
fun Uri?.isUriAllowed(): Boolean {
    val appDomains = HostConfig.h5.getHost()
    return this.isHostInDomains(appDomains)
}

fun String?.isStringAllowed(): Boolean {
    val appDomains = HostConfig.h5.getHost()
    return this.isUrlInDomains(appDomains)
}

fun parseIntSafe(str: String): Int {
    return try {
        // Parsing through Float accepts decimals, so "3.9" gives 3, and any parse failure gives 0.
        str.toFloat().toInt()
    } catch (e: Exception) {
        0
    }
}

fun String?.parseColorOrDefault(@ColorInt defaultColor: Int): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        defaultColor
    }
}
