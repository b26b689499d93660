/*
 * Builds and shows a non-cancelable DiabloDialog that has a title and two buttons, and passes the
 * user's choice to an OnDialogActionListener. The title and button labels come from the askThree
 * entries in PrivacyStrings, read through the application context. The body, tips, agreement text
 * and protocol URL hooks all return null or Uri.EMPTY here. Because the class is open, a subclass
 * can override buildContextText to add a message.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo

open class PrivacyProtocolAskThreeDialog(private val privacyProtocol: IPrivacyProtocol) :
    IPrivacyProtocolDialog {

    override fun show(
        activity: Activity?,
        listener: IPrivacyDialog.OnDialogActionListener
    ): Dialog {
        // The activity must not be null, because the !! throws a NullPointerException before any
        // dialog is built.
        val builder = DiabloDialog.Builder(activity!!)
            .setTitleText(getTitle())
            .setNegativeButton(cancelText() ) { dialog, which ->
                dialog.dismiss()
                listener.onCancel()
            }
            .setPositiveButton(confirmText()) { dialog, which ->
                dialog.dismiss()
                listener.onConfirm()
            }
            .setCancelable(false)

        val context = builder.context
        // Using the builder's own context means any spans are built against the activity-themed
        // context. Here the value is null, so the message stays empty.
        builder.setMessageText(buildContextText(context))

        val dialog = builder.createDefault()
        dialog.setBackgroundTransparent()
        dialog.show()
        return dialog
    }

    override fun cancelText(): String? {
        return DiablobaseApp.getInstance().applicationContext.getString(PrivacyStrings.askThreeCancel)
    }

    override fun confirmText(): String {
        return DiablobaseApp.getInstance().applicationContext.getString(PrivacyStrings.askThreeConfirm)
    }

    override fun getTitle(): CharSequence {
        return DiablobaseApp.getInstance().applicationContext.getString(PrivacyStrings.askThreeTitle)
    }

    override fun buildContextText(context: Context): SpannableString? {
        return null
    }

    override fun buildTipsText(context: Context): SpannableString? {
        return null
    }

    override fun buildProtocolUrl(protocol: IPrivacyProtocol, protocolInfo: ProtocolInfo): Uri {
        // Uri.EMPTY stands for no link, because this dialog shows no protocol text.
        return Uri.EMPTY
    }


    override fun buildAgreementText(context: Context, spliterator: String): SpannableStringBuilder? {
        return null
    }
}
