/*
 * Shows the privacy-protocol update variant of the default dialog. It keeps the parent's flow but
 * drops the tips text and uses a fixed title and confirm label. The body text comes from a themed
 * template filled with the agreement text.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import com.r2.diablo.oneprivacy.common.CommonAttrIds
import com.r2.diablo.oneprivacy.impl.uikit.resolveThemeString
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog

/**
 * Construction throws NullPointerException when privacyProtocol is null, because of the !! in the
 * superclass call.
 */
open class DefaultPrivacyProtocolUpgradeDialog(privacyProtocol: IPrivacyProtocol?) :
    DefaultPrivacyProtocolDialog(privacyProtocol!!) {
    override fun buildTipsText(context: Context): SpannableString? {
        return null
    }

    override fun getTitle(): CharSequence {
        return "用户协议和隐私政策更新"
    }

    /**
     * The template is resolved from CommonAttrIds.attrCircle against the dialog's own context.
     * TextUtils.expandTemplate then replaces its ^1 placeholder with the agreement text built from
     * the passed context.
     */
    override fun buildContextText(context: Context): SpannableString {
        return SpannableString(
            TextUtils.expandTemplate(
                resolveThemeString(
                    this.context,
                    CommonAttrIds.attrCircle
                ), buildAgreementText(context)
            )
        )
    }

    override fun confirmText(): String? {
        return "同意并继续"
    }
}
