package com.gallafen.base.uikit.menu

import androidx.annotation.DrawableRes

/**
 * A popup menu row that opens a main tab.
 */
class PopupMenuItem(
    title: String,
    @DrawableRes res: Int = 0,
    showDivider: Boolean = true,
    tab: String? = null,
    unenabledCount: Int = 0
) : MenuItem(title, res, showDivider, unenabledCount, tab = tab)
