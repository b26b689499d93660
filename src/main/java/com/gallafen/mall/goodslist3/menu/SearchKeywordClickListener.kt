/*
 * Handles a tap on a search suggestion in the filter panel. It logs a search-click event unless
 * the search bar's current text is already in the fragment's clickKeywordStatMap, adding the text
 * after logging. It then passes the tapped option, with the search-result and option adapters'
 * lists, to SearchConditionHelper.onOptionClicked. Game id and name come from the constructor, not
 * the fragment.
 */
package com.gallafen.mall.goodslist3.menu

import android.view.View
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.bean.OptionSearchBean
import com.gallafen.mall.goodslist3.menu.view.SearchConditionHelper
import com.gallafen.mall.uicomponents.searchbar.JymSearchBar
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class SearchKeywordClickListener(
    private val searchEditText: JymSearchBar,
    private val fragment: GoodsOptionFragment,
    private val gameId: Long,
    private val gameName: String

) : OnItemClickListener<OptionSearchBean> {
    override fun onItemClicked(
        view: View?,
        observableList: IObservableList<*>?,
        position: Int,
        item: OptionSearchBean?
    ) {
        // A null item returns before logging, so the text is neither logged nor recorded.
        if (item == null) return
        val searchText = searchEditText.text
        // Example: two taps while the bar holds the same text log once; editing the text and
        // tapping again logs again.
        if (!fragment.clickKeywordStatMap.contains(searchText)) {
            BizLogBuilder.createClick()
                .setPageCode("goods_listpage", "filter_search_clk", "")
                .addArg("game_id", gameId)
                .addArg("game_name",gameName)
                .addArg("key_word", searchText)
                .commit2()
            fragment.clickKeywordStatMap.add(searchText)
        }

        SearchConditionHelper.onOptionClicked(
            item,
            fragment.searchResultAdapter?.dataList,
            fragment.optionAdapter?.dataList,
            fragment
        )
    }
}
