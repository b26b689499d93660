/*
 * Applies a chosen OS to the search component, then passes the view model's current option
 * parameters to the goods fragment.
 */
package com.gallafen.mall.goodslist3.selection

import com.gallafen.mall.goodslist3.search.GameIndexSearchComponent
import app.resources.ResourceIdsBlockOne

class SwitchOsHandler(private val fragment: SelectionGoodsFragment) : (String) -> Unit {
    override fun invoke(os: String) {
        // Skipped when the fragment's view does not exist.
        fragment.view
            ?.findViewById<GameIndexSearchComponent>(ResourceIdsBlockOne.gameIndexSearchComponent)
            ?.setPlatform(os)
        fragment.goodsFragment?.let {
            it.updateSearchOption(fragment.mViewModel.mOptionParams)
        }

    }
}
