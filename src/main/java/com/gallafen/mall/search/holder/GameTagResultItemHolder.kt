/*
 * Binds a game result row that carries a wrapping list of guidance words. Each holder lazily
 * builds one factory and one RecyclerViewAdapter on its first bind, then reuses them and replaces
 * the adapter's items on every later bind. Word holders get an inner listener that relays their
 * events to this holder's listener, so a host receives word clicks, row clicks and exposures from
 * a single GameResultListener. The row reports its own exposure and clicks with itemPosition.
 */
package com.gallafen.mall.search.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.search.model.GameDeliverItem
import com.gallafen.mall.search.model.GameGuidanceWord
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.MaxHeightFlexContainer
import com.gallafen.mall.ui.dpToPx
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import app.resources2.DrawableIds
import app.resources2.IdRes2
import app.resources2.LayoutIds

/**
 * 搜索结果列表
 */
class GameTagResultItemHolder(itemView: View) : LogViewHolder<GameDeliverItem>(itemView) {
    companion object {
        val LAYOUT = LayoutIds.tag_result_item
    }

    private val factoryDelegate = lazy {
        // The type lambda returns 1 for every word, which matches the single type registered
        // below.
        val factory = ItemViewHolderFactory<GameGuidanceWord> { _, _ ->
            1
        }
        // Word holders report through this holder's own listener
        factory.add(
            1, GameItemWordViewHolder.LAYOUT,
            GameItemWordViewHolder::class.java, object : GameResultListener {
                // The word holder passes a null item, so the row's currently bound data is sent
                // instead. The position is the word's index within this row's list, not the row's
                // position.
                override fun onWordClick(item: GameDeliverItem?, word: GameGuidanceWord?, position: Int) {
                    (listener as GameResultListener?)?.onWordClick(data, word, position)
                }

                // Row clicks and exposures pass the item through unchanged.
                override fun onItemClick(item: GameDeliverItem?, position: Int) {
                    (listener as GameResultListener?)?.onItemClick(item, position)
                }

                override fun onItemExposed(item: GameDeliverItem?, position: Int) {
                    (listener as GameResultListener?)?.onItemExposed(item, position)
                }
            }
        )
        factory
    }

    private val factory: ItemViewHolderFactory<GameGuidanceWord> by factoryDelegate

    /**
     * Reading factory inside this lambda resolves the factory lazy first, so the adapter is always
     * built with a registered factory. This happens on the first addFlexLayout call.
     */
    private val adapterDelegate = lazy {
        RecyclerViewAdapter<GameGuidanceWord>(
            context,
            factory
        )
    }

    private val adapter: RecyclerViewAdapter<GameGuidanceWord> by adapterDelegate

    private fun addFlexLayout(data: GameDeliverItem?, flexLayout: MaxHeightFlexContainer) {
        // setAdapter is called on every bind, always with the same adapter instance.
        flexLayout.setAdapter(adapter)
        // setAll replaces the previous row's words, which matters because the adapter is reused
        // across recycled binds. A null list is passed to setAll unchanged.
        adapter.setAll(data?.data?.gameGuidanceList)
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as GameResultListener?)?.onItemExposed(
            data,
            itemPosition
        )
    }

    override fun onBindData(data: GameDeliverItem?) {
        super.onBindData(data)
        val titleView = helper.getView(IdRes2.tv_game_name) as TextView
        val icon = helper.getView(IdRes2.iv_game_icon) as ImageView
        val flexLayout = helper.getView(IdRes2.flex_layout) as MaxHeightFlexContainer
        addFlexLayout(data, flexLayout)
        titleView.text = data?.data?.gameName
        ImageUtils.displayImageWithOptions(
            icon,
            data?.data?.iconUrl,
            ImageUtils.getDefaultOptions()
                .setLoadingResId(DrawableIds.default_game_icon)
                .setAnimated(false)
                .apply {
                    setCornerRadius(dpToPx(5))
                }
        )

        // Clicks on the row body report the row, while word chips handle their own clicks through
        // their root views.
        itemView.setOnClickListener {
            (listener as GameResultListener?)?.onItemClick(
                data,
                itemPosition
            )
        }
    }
}
