package com.gallafen.base.uikit.menu

import androidx.annotation.DrawableRes

/**
 * One row of a popup or list menu: its text, icon (0 for none), whether a divider follows it, the
 * unread count shown beside it, and what it stands for: a [key] or the main [tab] it opens.
 */
open class MenuItem(
    val title: String,
    @DrawableRes val iconRes: Int = 0,
    val showDivider: Boolean = true,
    var msgCount: Int = 0,
    val key: String? = null,
    val tab: String? = null
)
