/*
 * Wraps a lambda as a View.OnClickListener and hands it the clicked view, which may be null.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View

internal class FunctionClickListener(private val clickHandler: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickHandler.invoke(v)
    }
}
