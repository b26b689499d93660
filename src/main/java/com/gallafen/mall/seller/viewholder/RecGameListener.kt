/*
 * Callbacks that pass a position and a nullable SellerGame, one for visibility and one for clicks.
 */
package com.gallafen.mall.seller.viewholder

import com.gallafen.mall.seller.bean.SellerGame

interface RecGameListener {
    fun onItemVisible(pos: Int, game: SellerGame?)
    fun onItemClick(pos: Int, game: com.gallafen.mall.seller.bean.SellerGame?)

}
