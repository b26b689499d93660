/*
 * Shows a modal identity-check prompt on the current top activity before a face scan, with the
 * given name highlighted in its message, and turns the user's choice into a call to
 * confirmCallback or disagreeCallback. The confirm and cancel buttons each report their own result
 * and then dismiss the dialog, while the dismiss listener reports disagreement for any other
 * dismissal, such as the back key. Exposure and button clicks are tracked under the
 * realman_confirm event with statParams attached.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.ktx.getAccountColorPrimary
import kotlin.jvm.internal.Ref
import log.PassportLogger
import passport.PassportTrack
import app.passport.putStatExt

/**
 * Log prefix; every log line written by showDialog starts with it.
 */
private val TAG = "SecurityService"

@SuppressLint("SetTextI18n")
fun showDialog(
    actualName: String,
    statParams: JSONObject?,
    confirmCallback: () -> Unit,
    disagreeCallback: () -> Unit
) {
    PassportLogger.log("$TAG showDialog actualName=$actualName")
    val topActivity: Activity? = PassportAbility.getInstance().innerMemberInterface.topActivity
    if(topActivity == null || topActivity.isFinishing || topActivity.isDestroyed) {// activity 不存在或已经退出，直接返回
        PassportLogger.log("$TAG showDialog context is null or finishing")
        // With no usable activity the dialog is skipped and the caller is told the user confirmed.
        confirmCallback()
        return
    }
    val themeContext = PassportAbility.getInstance().innerMemberInterface.getThemeContext(topActivity)
    val commonUIDialog = Dialog(themeContext)
    // Outside taps do not close the dialog, but the back key still can, which ends in
    // disagreeCallback through the dismiss listener.
    commonUIDialog.setCanceledOnTouchOutside(false)
    val resources = themeContext.resources
    commonUIDialog.setContentView(LayoutResources.firstLayoutResId)
    if (commonUIDialog.window != null) {
        commonUIDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    val tvTitle = commonUIDialog.findViewById<TextView>(CommonUIHelper.titleId)
    val tvContent = commonUIDialog.findViewById<TextView>(CommonUIHelper.contentId)
    val tvConfirm = commonUIDialog.findViewById<TextView>(CommonUIHelper.confirmId)
    val tvCancel = commonUIDialog.findViewById<TextView>(CommonUIHelper.cancelId)
    tvTitle?.text = "身份验证"
    tvConfirm?.text = "确定"
    tvCancel?.text = "取消"
    tvConfirm?.setTextColor(themeContext.getAccountColorPrimary())
    val fullText = "我们需要对您的身份进行核验。您即将以${actualName}身份信息进行扫脸，以认证您的身份。"
    // If the name is found at index k, the colored span runs from k up to k plus the name's
    // length, so a two-character name recolors only those two characters; a result of -1 falls
    // back to plain text below.
    val start = fullText.indexOf(actualName, 0, false)
    var end = start
    if (start != -1) {
        end += actualName.length
        val colorSpan =
            ForegroundColorSpan(ResourcesCompat.getColor(resources, IdResources.secondaryResId, null))
        val spannable = SpannableStringBuilder(fullText)
        spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContent?.text = spannable
    } else {
        tvContent?.text = fullText
    }
    // LinkMovementMethod makes any clickable spans respond to taps, and the transparent highlight
    // set next hides the selection color shown when they are pressed.
    tvContent?.movementMethod = LinkMovementMethod.getInstance()
    tvContent?.highlightColor = ResourcesCompat.getColor(resources, android.R.color.transparent, null)
    // The dismiss listener fires on every dismissal. This flag lets it report disagreement only
    // when neither button has already reported the result.
    val isConfirm = Ref.BooleanRef()
    isConfirm.element = false
    tvConfirm?.setOnClickListener {
        // Set before confirmCallback so the dismiss that follows does not also report
        // disagreement.
        isConfirm.element = true
        confirmCallback()
        PassportTrack.build("realman_confirm", "button").putStatExt(statParams)
            .add("btn_name", "确认")
            .commitToWidgetClick()
        commonUIDialog.dismiss()
    }
    tvCancel?.setOnClickListener {
        disagreeCallback()
        // Marked as handled too, so this cancel produces one disagreeCallback rather than a second
        // one from the dismiss listener.
        isConfirm.element = true
        PassportTrack.build("realman_confirm", "button").putStatExt(statParams)
            .add("btn_name", "取消")
            .commitToWidgetClick()
        commonUIDialog.dismiss()
    }
    commonUIDialog.setOnDismissListener {
        if (!isConfirm.element) {
            disagreeCallback()
        }
    }
    PassportTrack.build("realman_confirm", "page").putStatExt(statParams).commitToWidgetExpose()
    commonUIDialog.show()
}
