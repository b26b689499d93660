/*
 * Callback for a block at a position turning shown or hidden.
 */
package com.gallafen.mall.usercenter.holder

import com.gallafen.mall.usercenter.model.UserCenterBlockInfo

interface BlockShowListener {
    fun onBlockShowChanged(
        block: UserCenterBlockInfo,
        pos: Int,
        isShow: Boolean
    )
}
