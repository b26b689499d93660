/*
 * Builds clickable agreement text. It joins the agreement names, formats them into a string
 * resource, then puts a ProtocolUrlSpan pointing at each url over that agreement's name.
 */
package com.r2.diablo.sdk.passport.account.member.config

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.StringRes
import com.r2.diablo.sdk.passport.account.member.style.ProtocolUrlSpan

/**
 * 获取协议
 * protocolRes  页面上需格式化的协议字符串
 */
fun List<LicenseInfo>.getProtocolLicenseText(@StringRes protocolRes: Int, context: Context, isDialog: Boolean, isDialogWebView: Boolean = true, isFullScreen: Boolean): SpannableString {
    //协议名称以 、连接
    val builder = StringBuilder()
    // Names are joined with 、, so [A, B] gives "A、B". A null name is appended as "null".
    forEachIndexed { index, licenseInfo ->
        if (index == 0) {
            builder.append(licenseInfo.showName)
        } else {
            builder.append("、${licenseInfo.showName}")
        }
    }
    //最终的协议文本
    val licenseText = context.getString(protocolRes, builder)
    val spanText = SpannableString(licenseText)

    //获取span界限
    this.forEach {
        // The span covers the first match of the name in the formatted text. For example, "Terms"
        // found at index 5 spans 5 to 10.
        val startSpan = licenseText.indexOf(it.showName ?: "")
        val endSpan = (startSpan + (it.showName?.length ?: 0))

        val urlSpan = ProtocolUrlSpan(it.url, context, isDialog, isDialogWebView, isFullScreen)
        spanText.setSpan(urlSpan, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spanText
}
