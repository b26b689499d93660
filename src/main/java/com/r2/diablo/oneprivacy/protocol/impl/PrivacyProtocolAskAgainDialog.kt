/*
 * Customizes PrivacyProtocolDialog with the ask-again strings for its title, body and buttons. The
 * base class is expected to call createBuilder and then showDialog with that builder, and
 * showDialog returns the shown Dialog. The body is plain text with no spans.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.impl.uikit.DefaultDialog
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings

open class PrivacyProtocolAskAgainDialog(protocol: IPrivacyProtocol) : PrivacyProtocolDialog(protocol) {

    override fun getTitle(): CharSequence {
        // expandTemplate replaces the ^1 placeholder in the title string with the app name from
        // DiablobaseApp options, for example "^1 privacy" becomes "MyApp privacy".
        return TextUtils.expandTemplate(getString(PrivacyStrings.askAgainTitle), DiablobaseApp.getInstance().options.appName)
    }

    override fun showDialog(builder: DiabloDialog.Builder): Dialog {
        // With cancelable off, the back key and outside touches cannot close the dialog, so the
        // user has to press one of the buttons.
        builder.setCancelable(false)
        val dialog = builder.createDialog(DefaultDialog::class.java)
        dialog.setBackgroundTransparent()
        dialog.show()
        return dialog
    }

    override fun buildContextText(context: Context): SpannableString? {
        return SpannableString(getString(PrivacyStrings.askAgainContent))
    }

    override fun cancelText(): String {
        return getString(PrivacyStrings.askAgainCancel)
    }

    override fun confirmText(): String {
        return getString(PrivacyStrings.askAgainConfirm)
    }

    override fun createBuilder(activity: Activity): DiabloDialog.Builder {
        return DiabloDialog.Builder(activity)
    }
}
