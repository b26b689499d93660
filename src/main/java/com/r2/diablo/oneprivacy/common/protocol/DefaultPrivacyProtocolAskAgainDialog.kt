/*
 * Shows the privacy protocol's ask-again step as a non-cancelable dialog. It uses the shared item
 * layout and a transparent background, and supplies fixed Chinese title, body, cancel and confirm
 * texts.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import com.r2.diablo.oneprivacy.common.CommonLayoutIds
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolAskAgainDialog

/**
 * A null protocol throws a NullPointerException here, because it is forced non-null before it
 * reaches the base class.
 */
class DefaultPrivacyProtocolAskAgainDialog(privacyProtocol: IPrivacyProtocol?) :
    PrivacyProtocolAskAgainDialog(privacyProtocol!!) {
    override fun showDialog(builder: DiabloDialog.Builder): Dialog {
        builder.setLayoutResId(CommonLayoutIds.layoutDialogItem)
        builder.setCancelable(false)
        val dialog = builder.createDialog(DefaultPrivacyDialog::class.java)
        dialog.setBackgroundTransparent()
        dialog.show()

        return dialog
    }

    override fun buildContextText(context: Context): SpannableString {
        return SpannableString("同意授权即可下载全网口碑热游，抢先预约一手新游，体验更多好游玩法！")
    }

    override fun cancelText(): String {
        return "退出"
    }

    override fun confirmText(): String {
        return "同意授权"
    }

    override fun getTitle(): CharSequence {
        return "你真的要走吗？"
    }
}
