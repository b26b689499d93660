/*
 * Reacts to the game tab strip on the goods list. A click records a stat and reloads recommended
 * goods for the tapped game's id. An exposure only records a stat. Both paths use the same card
 * name and pass the fragment to the view model's stat builder.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.mall.goodslist3.view.GoodsGameTabRecyclerTabLayout

class GameTabListener(
    private val fragment: GoodsListFragment3
) : GoodsGameTabRecyclerTabLayout.GoodsGameTabListener {
    override fun onTabClicked(tabBean: GoodsGameTabBean?, position: Int) {
        // A null tab makes the click do nothing: no stat and no reload.
        tabBean?.let {
            fragment.goodsListViewModel.getGoodsStat(false, "select_blank_less_tab", fragment)
                ?.apply {
                    addArg("card_name", "select_blank_less_tab")
                    putArgIfNotEmpty("state", "${tabBean.state}")
                    commit2()
                }
            fragment.goodsListViewModel.loadRecommendGoodsList(tabBean.gameId)
        }
    }

    override fun onTabExposed(tabBean: GoodsGameTabBean?, position: Int) {
        fragment.goodsListViewModel.getGoodsStat(true, "select_blank_less_tab", fragment)
            ?.apply {
                addArg("card_name", "select_blank_less_tab")
                putArgIfNotEmpty("state", tabBean?.state?.toString())
                commit2()
            }
    }
}
