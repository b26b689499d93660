package com.gallafen.mall.recyclerview.select

/**
 * A list item that select mode can check: selectEnable shows its check box, isSelected is the
 * check.
 */
interface SelectItem {
    var isSelected: Boolean
    var selectEnable: Boolean
}
