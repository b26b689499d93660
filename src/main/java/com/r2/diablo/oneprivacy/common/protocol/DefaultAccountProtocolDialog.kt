/*
 * Adapts the privacy protocol dialog for login. It sets a fixed title and button labels, supplies
 * no body text, and builds a tips line from a string template with the agreement text inserted.
 * The dialog cannot be cancelled, and a toast follows the reject button's listener.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.common.LayoutResIds
import com.r2.diablo.oneprivacy.common.PrivacyStringRes
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol

/**
 * 账号服务协议及登录弹窗
 */
class DefaultAccountProtocolDialog(
    privacyProtocol: IPrivacyProtocol
) : DefaultPrivacyProtocolDialog(privacyProtocol) {
    override fun getTitle(): CharSequence = "服务协议及隐私保护"
    override fun cancelText(): String? = "不同意"
    override fun confirmText(): String? = "同意并登录"

    override fun buildContextText(context: Context): SpannableString? = null

    override fun buildTipsText(context: Context): SpannableString? {
        // The template is read through DiablobaseApp's application context, while the agreement
        // text uses the context argument.
        val text = DiablobaseApp.getInstance().applicationContext.run {
            getString(
                PrivacyStringRes.accountProtocolTips
            )
        }
        // expandTemplate replaces ^1 in the template with the agreement text and keeps its spans.
        // For example, "Read ^1" becomes "Read " followed by the agreement text.
        return SpannableString(
            TextUtils.expandTemplate(
                text,
                buildAgreementText(context)
            )
        )
    }

    override fun showDialog(builder: DiabloDialog.Builder): Dialog {
        builder.apply {
            setCancelable(false)
            setLayoutResId(LayoutResIds.accountProtocolDialog)
            // Copied before setNegativeButton runs, so the new lambda calls the listener that was
            // set before this point instead of itself.
            val negativeListener = negativeListener
            setNegativeButton(cancelText()) { di, i ->
                negativeListener?.onClick(di, i)
                ToastUtils.showToastText(builder.context.getString(PrivacyStringRes.accountProtocolRejectToast))
            }
        }
        // The dialog is created as DefaultPrivacyDialog, given a transparent background, and then
        // shown.
        return builder.createDialog(DefaultPrivacyDialog::class.java).apply {
            setBackgroundTransparent()
            show()
        }
    }
}
