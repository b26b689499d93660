/*
 * Receives a grid child's item and 1-based-adjustable adapter position on show and on click.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import app.common.BundleBuilder2
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO

interface SelectionItemListener {

    fun onItemShow(item: SelectionItemDTO?, position: Int)
    fun onItemClick(item: SelectionItemDTO?, position: Int, bundleBuilder: BundleBuilder2?)
}
