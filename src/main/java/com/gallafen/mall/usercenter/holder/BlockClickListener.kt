package com.gallafen.mall.usercenter.holder

import com.gallafen.mall.usercenter.model.GoodsFavoriteNotify

/**
 * The header's block listener: block exposure and clicks plus the favourite price-cut notice.
 */
interface BlockClickListener : BlockExposureListener {
    fun onFavoriteNotify(isShow: Boolean, text: String, favoriteNotify: GoodsFavoriteNotify?)
}
