/*
 * Declares the callback holders use to report a block's visibility change.
 */
package com.gallafen.mall.usercenter.holder

import com.gallafen.mall.usercenter.model.UserCenterBlockInfo

interface BlockExposureListener {
    fun onBlockShowChanged(block: UserCenterBlockInfo, pos: Int, isShow: Boolean)
}
