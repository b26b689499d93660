/*
 * Handles taps on the filter-group navigation list. It relabels every entry's selectedIndex
 * relative to the tapped position and notifies the list once. It then queues a scroll that puts
 * the tapped entry at the top of the fragment's RecyclerView, and logs a click event. Before
 * scrolling, it sets the fragment's isProgrammaticScroll flag.
 */
package com.gallafen.mall.goodslist3.menu

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class GoodsOptionItemClickListener(
    private val fragment: GoodsOptionFragment
) : OnItemClickListener<SearchCondition> {
    override fun onItemClicked(
        view: View?,
        observableList: IObservableList<*>?,
        position: Int,
        item: SearchCondition?
    ) {

        // At position 0, prevPos is -1 and matches no index, so only the next entry is marked;
        // tapping index 3 gives 2 → -1, 3 → 0, 4 → 1 and every other entry null.
        val prevPos = position - 1
        val nextPos = position + 1

        // Mark the clicked item and its neighbours relative to the selection
        observableList?.forEachIndexed { index, any ->
            when (index) {
                position -> {
                    item?.selectedIndex = 0
                }
                prevPos -> {
                    (any as? SearchCondition)?.selectedIndex = -1
                }
                nextPos -> {
                    (any as? SearchCondition)?.selectedIndex = 1
                }
                else -> {
                    (any as? SearchCondition)?.selectedIndex = null
                }
            }
        }

        // Runs once, after all entries have been relabelled in the loop above.
        observableList?.notifyChanged()
        // The scroll is posted to the view's queue rather than run inline; if recyclerView is
        // null, nothing scrolls.
        fragment.recyclerView?.post {
            scrollToItem(fragment, position)
        }
        // Game id and name are read from the fragment's bundle, and btn_name is the tapped group's
        // name, which may be null.
        BizLogBuilder.createClick()
            .setPageCode("goods_listpage", "filter_navigate_clk", "")
            .addArg("game_id", fragment.bundleWrapper.getLong("gameId"))
            .addArg("game_name",
                fragment.bundleWrapper.getString("gameName"))
            .addArg("btn_name", item?.groupName)
            .commit2()

    }

    private fun scrollToItem(fragment: GoodsOptionFragment, position: Int) {
        val layoutManager = fragment.recyclerView?.layoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        // The flag is set even when the layout manager is not a LinearLayoutManager, in which case
        // no scroll follows; offset 0 aligns the item's top with the list's top edge.
        fragment.isProgrammaticScroll = true
        linearLayoutManager?.scrollToPositionWithOffset(position, 0)
    }
}
