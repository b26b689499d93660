package com.r2.diablo.sdk.passport.account.core.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * How a passport page built on PassportBaseFragment looks: whether it draws under the status bar,
 * its background, and the settings of its action bar and header, each given as a block that
 * changes the defaults (LoginPageInitializer sets them for the main login page).
 */
class LoginPageBuilder {
    private var translucent = false

    @ColorRes
    private var background = android.R.color.white

    private var actionBarSetup: ((ActionBarConfig) -> Unit)? = null
    private var headerBgSetup: (HeaderBgConfig.() -> Unit)? = null

    fun setTranslucent(translucent: Boolean) {
        this.translucent = translucent
    }

    fun setBackgroundColor(@ColorRes color: Int) {
        background = color
    }

    /** The action bar's block: its visibility, title and back button. */
    fun setOnBackClick(block: (ActionBarConfig) -> Unit) {
        actionBarSetup = block
    }

    fun setHeaderBuilder(block: HeaderBgConfig.() -> Unit) {
        headerBgSetup = block
    }

    fun isImmersive(): Boolean = translucent

    fun backgroundColorRes(): Int = background

    fun actionBarBlock(): ((ActionBarConfig) -> Unit)? = actionBarSetup

    fun headerBgBlock(): ((HeaderBgConfig) -> Unit)? = headerBgSetup
}

/**
 * The page's action bar is the WebDialogConfig of the first commit: visible shows the toolbar,
 * cancelable makes it transparent, enabled shows the back button.
 */
typealias ActionBarConfig = WebDialogConfig

fun ActionBarConfig.isToolbarVisible(): Boolean = visible

fun ActionBarConfig.isTransparent(): Boolean = cancelable

fun ActionBarConfig.backgroundColorRes(): Int = backgroundColor

fun ActionBarConfig.title(): String = title

fun ActionBarConfig.navIconRes(): Int = icon

fun ActionBarConfig.isNavVisible(): Boolean = enabled

/**
 * The page's header: an image or a colour behind it, the icon in it and the sizes; 0 or null keeps
 * what the layout gives.
 */
class HeaderBgConfig {
    @DrawableRes
    private var bgImage = 0

    @ColorRes
    private var bgColor = android.R.color.white

    @DrawableRes
    private var icon: Int? = null
    private var iconSizePx: Float? = null
    private var height = 0

    fun setBackgroundImage(@DrawableRes image: Int) {
        bgImage = image
    }

    fun setBackgroundColor(@ColorRes color: Int) {
        bgColor = color
    }

    fun setIcon(@DrawableRes icon: Int?) {
        this.icon = icon
    }

    fun setIconHeight(px: Float?) {
        iconSizePx = px
    }

    fun setHeaderHeight(px: Int) {
        height = px
    }

    fun bgImageRes(): Int = bgImage

    fun bgColorRes(): Int = bgColor

    fun iconRes(): Int? = icon

    fun iconSize(): Float? = iconSizePx

    fun headerHeight(): Int = height
}
