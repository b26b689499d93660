/*
 * Resolves the theme's account primary color: a referenced color resource first, then an inline
 * color, then the AccountColors default.
 */
package com.r2.diablo.sdk.passport.account.base.ktx

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.r2.diablo.sdk.passport.account.base.AccountAttrs
import com.r2.diablo.sdk.passport.account.base.AccountColors

fun Context.getAccountColorPrimary(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(AccountAttrs.accountColorPrimary, typedValue, true)
    return if (typedValue.resourceId != 0) {
        ContextCompat.getColor(this, typedValue.resourceId)
    } else {
        // Zero counts as unset, so a fully transparent black also falls through to the default.
        typedValue.data.takeIf {
            it != 0
        } ?: resources.getColor(AccountColors.colorPrimary)
    }
}
