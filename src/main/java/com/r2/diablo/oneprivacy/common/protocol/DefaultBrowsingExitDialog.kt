/*
 * Supplies the exit-confirmation variant of the browsing-mode protocol dialog. Each text override
 * feeds a PrivacyStringIds resource to the base DefaultPrivacyProtocolDialog. showDialog then
 * styles the shared builder, builds a DefaultPrivacyDialog, makes its background transparent and
 * shows it.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import com.r2.diablo.oneprivacy.common.CommonColorIds
import com.r2.diablo.oneprivacy.common.CommonLayoutIds
import com.r2.diablo.oneprivacy.common.PrivacyStringIds
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol

/**
 * 游览模式下的登出协议弹框
 */
internal class DefaultBrowsingExitDialog(privacyProtocol: IPrivacyProtocol) :
    DefaultPrivacyProtocolDialog(privacyProtocol) {
    override fun getTitle(): CharSequence {
        return getString(PrivacyStringIds.exitTitle)
    }

    override fun buildContextText(context: Context): SpannableString {
        return SpannableString(getString(PrivacyStringIds.exitContext))
    }

    override fun buildTipsText(context: Context): SpannableString {
        val template = getString(PrivacyStringIds.exitTips)
        // expandTemplate puts the base class's agreement text into the template's ^1 slot and
        // keeps that text's spans. The SpannableString copy carries them into the dialog.
        return SpannableString(TextUtils.expandTemplate(template, buildAgreementText(context)))
    }

    override fun cancelText(): String {
        return getString(PrivacyStringIds.exitCancel)
    }

    override fun confirmText(): String {
        return getString(PrivacyStringIds.exitConfirm)
    }

    /**
     * 创建协议弹框
     */
    override fun showDialog(builder: DiabloDialog.Builder): Dialog {
        builder.setLinkHighlightColor(CommonColorIds.colorPrimary)
        builder.setLayoutResId(CommonLayoutIds.layoutDialog)
        // Back presses and outside taps do not dismiss this dialog.
        builder.setCancelable(false)
        val dialog = builder.createDialog(DefaultPrivacyDialog::class.java)
        dialog.setBackgroundTransparent()
        dialog.show()
        return dialog
    }
}
