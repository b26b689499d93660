/*
 * Declares one callback, onExposure, that implementers provide to handle an exposure event.
 */
package com.gallafen.mall.goodslist3.ui.list

interface EmptyCardListener {

    fun onExposure()
}
