package com.gallafen.mall.zuhao.fragment

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Texts of the rental permission page.
 */
object InputBoxListener {

    /** Why the login needs the screen recording, its key part in the accent colour. */
    @JvmStatic
    fun getRecordPermissionDesc(): CharSequence {
        val key = "仅用于识别登录二维码"
        return SpannableStringBuilder("上号过程中").apply {
            append(key)
            setSpan(ForegroundColorSpan(Color.parseColor("#FF6A00")), length - key.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
