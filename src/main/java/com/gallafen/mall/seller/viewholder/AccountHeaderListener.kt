/*
 * Callbacks that receive a URL on a more-click, and a position with a count.
 */
package com.gallafen.mall.seller.viewholder

interface AccountHeaderListener {
    fun onMoreClick(url: String)
    fun onCountVisible(position: Int, count: Int)
}
