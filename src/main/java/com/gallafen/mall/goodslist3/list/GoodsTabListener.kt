/*
 * Turns clicks and exposures on game tabs into stat reports for the "select_blank_less_tab" card,
 * and a click also reloads recommended goods for the tapped tab's game.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.mall.goodslist3.view.GoodsGameTabRecyclerTabLayout

class GoodsTabListener(private val fragment: GoodsListFragment3) :
    GoodsGameTabRecyclerTabLayout.GoodsGameTabListener {
    override fun onTabClicked(tabBean: GoodsGameTabBean?, position: Int) {
        // A null tab makes the click a no-op, with no stat and no reload.
        tabBean?.also {
            val builder =
                fragment.goodsListViewModel.getGoodsStat(
                    false,
                    "select_blank_less_tab",
                    fragment
                )
            // The reload below still runs when no stat builder is returned.
            if (builder != null) {
                builder.putArg("card_name", "select_blank_less_tab")
                builder.putArgIfNotEmpty("state", it.state.toString())
                builder.commit2()
            }

            fragment.goodsListViewModel.loadRecommendGoodsList(it.gameId)
        }
    }

    override fun onTabExposed(tabBean: GoodsGameTabBean?, position: Int) {
        val builder =
            fragment.goodsListViewModel.getGoodsStat(
                true,
                "select_blank_less_tab",
                fragment
            )
        if (builder != null) {
            builder.putArg("card_name", "select_blank_less_tab")
            // Unlike the click path, an exposure still reports when tabBean is null, passing a
            // null state.
            builder.putArgIfNotEmpty("state", tabBean?.state?.toString())
            builder.commit2()
        }
    }
}
