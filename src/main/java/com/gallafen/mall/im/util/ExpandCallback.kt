/*
 * Reports an item's new expand state together with its position.
 */
package com.gallafen.mall.im.util

interface ExpandCallback {
    fun onExpandChanged(expand: Boolean, position: Int)
}
