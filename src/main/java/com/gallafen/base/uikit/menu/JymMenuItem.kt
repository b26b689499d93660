/*
 * Holds one menu entry's text, drawable resource, divider flag, action, command and mutable count.
 */
package com.gallafen.base.uikit.menu

import androidx.annotation.DrawableRes

/**
 * Because count is a var included in equals and hashCode, changing it changes equality.
 */
data class JymMenuItem constructor(
    val text: String, //文案
    @DrawableRes
    val icon: Int = 0, //资源id
    val isShowDivider: Boolean = true, //是否显示分割线
    val action: String? = null,
    val command: Int = 0,
    var count: Int = 0
)
