/*
 * Reuses the default protocol dialog's link, builder and display behavior for an ask-again step
 * and changes only the texts. The body uses a different theme template, the tips are dropped, and
 * the title and button labels are its own.
 */
package com.r2.diablo.oneprivacy.common.protocol

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import com.r2.diablo.oneprivacy.common.CommonAttrIds
import com.r2.diablo.oneprivacy.impl.uikit.resolveThemeString
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol

class DefaultPrivacyProtocolUpgradeAskAgainDialog(privacyProtocol: IPrivacyProtocol?) :
    DefaultPrivacyProtocolDialog(privacyProtocol!!) {
    override fun buildContextText(context: Context): SpannableString {
        return SpannableString(
            TextUtils.expandTemplate(
                this.context.resolveThemeString(CommonAttrIds.attrBorderColor),
                buildAgreementText(context)
            )
        )
    }

    /**
     * Returning null here, typed as Nothing?, leaves the dialog without any tips text.
     */
    override fun buildTipsText(context: Context): Nothing? {
        // hide tips
        return null
    }

    override fun cancelText(): String {
        return "仍不同意"
    }

    override fun confirmText(): String {
        return "同意并继续使用"
    }

    override fun getTitle(): CharSequence {
        return "温馨提示"
    }
}
