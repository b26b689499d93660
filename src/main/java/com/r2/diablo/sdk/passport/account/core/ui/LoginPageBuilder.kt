package com.r2.diablo.sdk.passport.account.core.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * How a passport page built on PassportBaseFragment looks: whether it draws under the status bar,
 * its background, and the settings of its action bar and header, each given as a block that
 * changes the defaults.
 */
class LoginPageBuilder {
    var immersive = false

    @ColorRes
    var background = android.R.color.white

    var actionBarSetup: ((ActionBarConfig) -> Unit)? = null
    var headerBgSetup: ((HeaderBgConfig) -> Unit)? = null

    fun isImmersive(): Boolean = immersive

    fun backgroundColorRes(): Int = background

    fun actionBarBlock(): ((ActionBarConfig) -> Unit)? = actionBarSetup

    fun headerBgBlock(): ((HeaderBgConfig) -> Unit)? = headerBgSetup
}

/** The page's action bar: shown, with a transparent background, no title and a back button. */
class ActionBarConfig {
    var toolbarVisible = true
    var transparent = true

    @ColorRes
    var background = android.R.color.white
    var titleText = ""

    @DrawableRes
    var navIcon = 0
    var navVisible = true

    fun isToolbarVisible(): Boolean = toolbarVisible

    fun isTransparent(): Boolean = transparent

    fun backgroundColorRes(): Int = background

    fun title(): String = titleText

    fun navIconRes(): Int = navIcon

    fun isNavVisible(): Boolean = navVisible
}

/**
 * The page's header: an image or a colour behind it, the icon in it and the sizes; 0 or null keeps
 * what the layout gives.
 */
class HeaderBgConfig {
    @DrawableRes
    var bgImage = 0

    @ColorRes
    var bgColor = android.R.color.white

    @DrawableRes
    var icon: Int? = null
    var iconSizePx: Float? = null
    var height = 0

    fun bgImageRes(): Int = bgImage

    fun bgColorRes(): Int = bgColor

    fun iconRes(): Int? = icon

    fun iconSize(): Float? = iconSizePx

    fun headerHeight(): Int = height
}
