/*
 * Callback reporting expand, collapse, remove and refresh events by list position.
 */
package com.gallafen.mall.im.viewholder

interface ItemPositionListener {

    fun onItemExpand(
        position: Int
    )

    fun onItemCollapse(
        position: Int
    )
    
    fun onItemRemove(
        position: Int
    )

    fun onItemRefresh(
        position: Int
    )

}
