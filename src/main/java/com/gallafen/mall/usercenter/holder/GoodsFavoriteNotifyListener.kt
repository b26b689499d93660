/*
 * Callback passing a show flag, text and notice data for a favorite notification.
 */
package com.gallafen.mall.usercenter.holder

import com.gallafen.mall.usercenter.model.GoodsFavoriteNotify

interface GoodsFavoriteNotifyListener {
    fun showFavoriteNotify(
        isShow: Boolean,
        text: String,
        favoriteNotify: GoodsFavoriteNotify
    )
}
