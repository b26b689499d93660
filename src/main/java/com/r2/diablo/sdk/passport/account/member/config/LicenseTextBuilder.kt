/*
 * Builds clickable protocol text by joining each license's showName with "、" and placing the
 * result in a string resource. It then marks each name with a ProtocolUrlSpan that carries its url
 * and the display flags.
 */
package com.r2.diablo.sdk.passport.account.member.config

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.style.ProtocolUrlSpan

/**
 * Construct spannable license/protocol text.
 *
 * @receiver  Protocol information list.
 * @param protocolRes  Pre-formatted string resource (may be 0 to use default).
 * @param context  Context used to resolve the string resources.
 *
 */
fun List<LicenseInfo>.getProtocolLicenseText(
    @StringRes protocolRes: Int,
    context: Context,
    isDialog: Boolean,
    isDialogWebView: Boolean = true,
    isFullScreen: Boolean,
    @ColorInt spanColor: Int = 0
): SpannableString {
    // The separator goes only before later names, so "A" and "B" give "A、B", and an empty list
    // gives an empty string.
    val protocolName = StringBuilder()
    forEachIndexed { index, license ->
        if (index == 0) {
            protocolName.append(license.showName)
        } else {
            protocolName.append("、").append(license.showName)
        }
    }
    // getString throws when protocolRes names no resource, such as 0, so the default licence text
    // is formatted instead.
    val formatted = try {
        context.getString(protocolRes, protocolName)
    } catch (e: Exception) {
        e.printStackTrace()
        context.getString(R.string.passport_sdk_default_licence, protocolName)
    }

    val s = SpannableString(formatted)
    forEach {
        // indexOf finds only the first match, so two licenses with the same showName get spans
        // over the same range.
        val index = formatted.indexOf(it.showName ?: "")
        s.setSpan(
            ProtocolUrlSpan(
                it.url,
                context,
                isDialog,
                isDialogWebView,
                isFullScreen,
                spanColor
            ),
            index,
            index + (it.showName?.length ?: 0),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return s
}
