/*
 * Callback for passing a selected position, as an Int, to an implementer.
 */
package com.gallafen.mall.goodslist3.menu.view

interface PositionListener {
    fun onPositionSelected(position: Int)
}
