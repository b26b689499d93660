/*
 * Callbacks an account row fires on display, action-button click and bottom-row click.
 */
package com.gallafen.mall.seller.viewholder

import com.gallafen.mall.seller.bean.SellerAccount

interface SellerAccountListener {
    fun onAccountShown(position: Int, item: SellerAccount?)

    fun onAccountClick(position : Int, item : SellerAccount?)

    fun onBottomInfoClick(position: Int, item: SellerAccount?)
}
