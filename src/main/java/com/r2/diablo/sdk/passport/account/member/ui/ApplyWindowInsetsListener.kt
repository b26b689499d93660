/*
 * Window-insets listener that only logs each dispatch and returns the insets unchanged, so it
 * applies no padding or margins itself.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import logging.Logger2

object ApplyWindowInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        Logger2.log("invok ApplyWindowInsets")
        return insets
    }
}
