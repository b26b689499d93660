/*
 * Callbacks for a header row's link clicks and first display.
 */
package com.gallafen.mall.seller.viewholder

interface HeaderListener{
    fun onUrlClick(url : String)

    fun onHeaderShown(position : Int, count: Int)
}
