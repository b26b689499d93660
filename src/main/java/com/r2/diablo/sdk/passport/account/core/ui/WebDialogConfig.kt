/*
 * Holds mutable visibility, cancel, title and enabled settings, plus fixed icon and background
 * resource ids.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Web dialog 的显示配置
 */
class WebDialogConfig {

    var visible = false

    var cancelable = false

    var title: String = ""

    @DrawableRes
    val icon: Int = 0

    var enabled = true

    /**
     * Being a val, this is always the platform white color resource and cannot be changed.
     */
    @ColorRes
    val backgroundColor = android.R.color.white

}
