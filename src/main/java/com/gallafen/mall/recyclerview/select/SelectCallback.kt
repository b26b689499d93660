package com.gallafen.mall.recyclerview.select

/**
 * Told by a select row when the user checks or unchecks it; isSelected is the new state.
 */
interface SelectCallback<T> {
    fun onItemSelected(position: Int, data: T?, isSelected: Boolean)
}
