/*
 * A stateless insets listener that only logs each call and returns the insets unchanged, consuming
 * nothing and applying no padding.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import logging.LogUtil

object WindowInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        LogUtil.info("invok ApplyWindowInsets")
        return insets
    }
}
