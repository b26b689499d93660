/*
 * Adds header banner action events to the block exposure callbacks.
 */
package com.gallafen.mall.usercenter.holder

interface HeaderActionListener : BlockExposureListener {
    fun onHeaderAction(block: String, isShow: Boolean, expand: String? = null)
}
