/*
 * Converts a nullable HTML string into styled text, using the compact HtmlCompat parser from API
 * 24 up and the legacy parser below it.
 */
package com.gallafen.mall.im.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlTextUtil {
    val instance: HtmlTextUtil get() = this

    fun toSpanned(html: String?): Spanned {
        if (html.isNullOrEmpty()) {
            // Null or empty input yields an empty Spanned rather than failing.
            return Html.fromHtml("")
        }
        // @formatter:off
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 兼容pre-N手机的写法
            HtmlCompat
                .fromHtml(
                    html,
                    HtmlCompat.FROM_HTML_MODE_COMPACT          // 块级元素之间只用单个换行分隔
                )

        } else {
            Html.fromHtml(html)
        }
        // @formatter:on
    }
}
