/*
 * Builds the default privacy protocol dialog. Protocol links get channel, app id, flavor and
 * platform query parameters, and the body and tips texts wrap the agreement text in string
 * templates. The dialog is shown as a non-cancelable DefaultPrivacyDialog. The class is open so
 * subclasses can reuse the link, builder and display logic and replace only the texts.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.common.CommonAttrIds
import com.r2.diablo.oneprivacy.common.CommonColorIds
import com.r2.diablo.oneprivacy.common.CommonLayoutIds
import com.r2.diablo.oneprivacy.common.PrivacyStringIds
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.impl.uikit.resolveThemeString
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolDialog

open class DefaultPrivacyProtocolDialog(privacyProtocol: IPrivacyProtocol?) :
    PrivacyProtocolDialog(privacyProtocol!!) {
    /**
     * Keeps the protocol URL's path and existing query and appends four parameters. Uri.Builder
     * encodes each value, so a channel id containing spaces or ampersands stays a single
     * parameter.
     */
    override fun buildProtocolUrl(protocol: IPrivacyProtocol, protocolInfo: ProtocolInfo): Uri {
        return Uri.parse(protocolInfo.url).buildUpon()
            .appendQueryParameter("ch", DiablobaseApp.getInstance().options.channelId)
            .appendQueryParameter("appId", DiablobaseApp.getInstance().options.applicationId)
            .appendQueryParameter("flavor", protocol.getFlavor())
            .appendQueryParameter("os", "android")
            .build()
    }

    /**
     * TextUtils.expandTemplate puts the agreement text into the ^1 placeholder of the tips
     * template. The template is read from the application context, not from the context parameter.
     */
    override fun buildTipsText(context: Context): SpannableString? {
        return SpannableString(
            TextUtils.expandTemplate(
                DiablobaseApp.getInstance().applicationContext.getString(PrivacyStringIds.tipsTemplate),
                buildAgreementText(context)
            )
        )
    }

    override fun createBuilder(activity: Activity): DiabloDialog.Builder {
        val builder = super.createBuilder(activity)
        builder.enableClickEffect(true)
        builder.setLinkHighlightColor(CommonColorIds.colorPrimary)
        return builder
    }

    override fun showDialog(builder: DiabloDialog.Builder): Dialog {
        builder.setCancelable(false)
        builder.setLayoutResId(CommonLayoutIds.layoutDialogItem)
        val dialog = builder.createDialog(DefaultPrivacyDialog::class.java)
        dialog.show()
        return dialog
    }

    /**
     * Here the template is a theme string read through attrCornerRadius on the dialog's own
     * context field. The agreement text is still built from the context parameter.
     */
    override fun buildContextText(context: Context): SpannableString? {
        return SpannableString(
            TextUtils.expandTemplate(
                this.context.resolveThemeString(CommonAttrIds.attrCornerRadius),
                buildAgreementText(context)
            )
        )
    }

    override fun getTitle(): CharSequence {
        return "温馨提示"
    }
}
