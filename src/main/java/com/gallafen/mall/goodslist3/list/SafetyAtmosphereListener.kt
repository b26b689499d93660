/*
 * Forwards a collapse of the safety notice card to the goods list view model, which removes the
 * item given by the passed data object.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goodslist3.bean.SafetyAtmosphere
import com.gallafen.mall.goodslist3.vh.SafetyAtmosphereViewHolder

class SafetyAtmosphereListener(
    private val fragment: GoodsListFragment3
) : SafetyAtmosphereViewHolder.CollapseListener {
    override fun onCollapsed(data: SafetyAtmosphere) {
        fragment.goodsListViewModel.removeSafetyAtmosphere(data)
    }
}
