package com.gallafen.base.uikit.menu

import androidx.annotation.DrawableRes

/**
 * A menu row identified by its key; rows built from a server menu carry [actionName] as their text
 * and [actionUrl] as their target.
 */
class MenuItem2(
    title: String = "",
    @DrawableRes icon: Int = 0,
    selected: Boolean = true,
    key: String? = null,
    count: Int = 0,
    val actionName: String = "",
    val actionUrl: String? = null
) : MenuItem(title.ifEmpty { actionName }, icon, selected, count, key = key)
