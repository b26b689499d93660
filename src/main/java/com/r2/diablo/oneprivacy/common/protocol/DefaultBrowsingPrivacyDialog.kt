/*
 * Supplies the privacy-protocol variant shown in browsing mode. Its body is the privacy template
 * with the agreement text inserted, and it gives no tips or cancel text. showDialog sets a close
 * listener before it builds and shows a DefaultPrivacyDialog.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.TextUtils
import com.r2.diablo.oneprivacy.common.CommonColorIds
import com.r2.diablo.oneprivacy.common.CommonLayoutIds
import com.r2.diablo.oneprivacy.common.PrivacyStringIds
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol

/**
 * 游览模式下的隐私协议弹框
 */
internal class DefaultBrowsingPrivacyDialog(privacyProtocol: IPrivacyProtocol) :
    DefaultPrivacyProtocolDialog(privacyProtocol) {
    override fun getTitle(): CharSequence {
        return getString(PrivacyStringIds.privacyTitle)
    }

    override fun buildContextText(context: Context): SpannableString {
        return SpannableString(
            TextUtils.expandTemplate(
                getString(PrivacyStringIds.privacyContext),
                buildAgreementText(context)
            )
        )
    }

    override fun buildTipsText(context: Context): SpannableString? {
        // No tips text is supplied, and cancelText below likewise supplies none for the cancel
        // button.
        return null
    }

    override fun cancelText(): String? {
        return null
    }

    override fun confirmText(): String {
        return getString(PrivacyStringIds.privacyConfirm)
    }

    /**
     * 创建协议弹框
     */
    override fun showDialog(builder: DiabloDialog.Builder): Dialog {
        builder.setLinkHighlightColor(CommonColorIds.colorPrimary)
        builder.setLayoutResId(CommonLayoutIds.layoutDialog)
        builder.setCancelable(false)
        // When the dialog is a DiabloDialog with a negative listener, closing acts as declining
        // and calls that listener. The early return then skips dismiss, leaving dismissal to the
        // listener; otherwise the dialog is simply dismissed.
        builder.setCloseListener { dialog: DialogInterface, which: Int ->
            if (dialog is DiabloDialog) {
                val negativeListener = dialog.builder.negativeListener
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, which)
                    return@setCloseListener
                }
            }
            dialog.dismiss()
        }
        val dialog = builder.createDialog(DefaultPrivacyDialog::class.java)
        // The background is made transparent only after createDialog, because it applies to the
        // built dialog rather than the builder.
        dialog.setBackgroundTransparent()
        dialog.show()
        return dialog
    }
}
