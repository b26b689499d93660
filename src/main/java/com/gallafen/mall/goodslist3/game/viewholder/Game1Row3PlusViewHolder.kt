/*
 * Renders a titled card holding a horizontally scrolling row of selection entries, plus an
 * optional "more" link. The init block builds the row once: a horizontal LinearLayoutManager, a
 * factory with a single view type backed by Game1Row3PlusItemHolder, and an adapter that starts
 * empty. onBindData then replaces the adapter's list and refreshes the header. Clicks and shows
 * from the inner tiles come back through the anonymous SelectionItemListener, which navigates to
 * an spm-tagged URL and sends click or show stats that combine the tile's 1-based index with this
 * card's 1-based position.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BundleBuilder2
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.goodslist3.game.bean.SelectionDTO
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import java.util.ArrayList

/**
 * 3+游戏推荐
 */
class Game1Row3PlusViewHolder(view: View) : LogViewHolder<SelectionDTO>(view) {
    private val mHorizontalRecyclerView: RecyclerView
    private val mTitleView: TextView
    private val mMoreView: TextView
    private val mAdapter: com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter<SelectionItemDTO>
    /**
     * Holds the last bound card; the "more" click listener reads it when tapped, not when it is
     * set.
     */
    private var mGameItemBean: SelectionDTO? = null

    init {
        mHorizontalRecyclerView =
            view.findViewById<RecyclerView>(com.gallafen.mall.goodslist3.R.id.horizontal_recycler_view)
        mTitleView = view.findViewById(com.gallafen.mall.goodslist3.R.id.game_rec_toolbar_tile)
        mMoreView = view.findViewById(com.gallafen.mall.goodslist3.R.id.game_rec_toolbar_more)
        val linearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Lets the nested row prefetch up to four tiles when the outer list brings this card on
        // screen.
        linearLayoutManager.initialPrefetchItemCount = 4
        mHorizontalRecyclerView.setLayoutManager(linearLayoutManager)

        val viewHolderFactory: ItemViewHolderFactory<SelectionItemDTO> =
            ItemViewHolderFactory<SelectionItemDTO>()
        // Every entry maps to view type 0, the only type registered below.
        viewHolderFactory.setViewTypeConverter { data, pos -> 0 }
        viewHolderFactory.add(
            0,
            Game1Row3PlusItemHolder.layoutId,
            Game1Row3PlusItemHolder::class.java,
            object : SelectionItemListener {
                // position is the tile index inside the row, so the third tile (position 2) yields
                // an spm built from "3" and a stat position of 3. cardPos comes from this outer
                // holder's own position, so the card at index 4 logs "5".
                override fun onItemClick(item: SelectionItemDTO?, position: Int, bundle: BundleBuilder2?) {
                    val cardPos = (getItemPosition() + 1).toString()
                    val spm = GameRecStatClient.getGoodCardSpm(position.plus(1).toString())
                    // A null targetUrl gives a null toUrl, which is still passed to
                    // Navigation.jumpTo.
                    val toUrl = item?.targetUrl?.run { this.appendKeyValues(true, "spm", spm) }
                    Navigation.jumpTo(toUrl, null)

                    GameRecStatClient.GameRecStatBean().apply {
                        this.spm = spm
                        title = item?.selectionTitle
                        text = item?.selectionSmartWord
                        selectId = item?.selectionId
                        crowdLabelId = item?.davinciId
                        price = item?.price
                        targetUrl = item?.targetUrl

                        card_type = "选品入口"
                        itemType = "3+横滑组件"
                        this.position = (position + 1)
                        cardPosition = cardPos
                    }.also {
                        GameRecStatClient.statClick(it)
                    }
                }

                // Builds the same stat fields as a click, but does not navigate, and sends them as
                // a show event.
                override fun onItemShow(item: SelectionItemDTO?, position: Int) {
                    val cardPos = (getItemPosition() + 1).toString()
                    val spm = GameRecStatClient.getGoodCardSpm(position.plus(1).toString())
                    GameRecStatClient.GameRecStatBean().apply {
                        this.spm = spm
                        title = item?.selectionTitle
                        text = item?.selectionSmartWord
                        selectId = item?.selectionId
                        crowdLabelId = item?.davinciId
                        price = item?.price
                        targetUrl = item?.targetUrl

                        card_type = "选品入口"
                        itemType = "3+横滑组件"
                        this.position = (position + 1)
                        cardPosition = cardPos
                    }.also {
                        GameRecStatClient.statShow(it)
                    }
                }
            })

        // The list starts empty; onBindData fills it through setAll.
        mAdapter = com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter(
            context,
            ArrayList<SelectionItemDTO>(),
            viewHolderFactory
        )
        mHorizontalRecyclerView.setAdapter(mAdapter)
    }

    override fun onBindData(data: SelectionDTO?) {
        super.onBindData(data)
        this.mGameItemBean = data
        mAdapter.setAll(data?.itemList)
        mTitleView.text = mGameItemBean?.mainTitle
        // When showMore is null or false, both the "more" text and its arrow are hidden.
        helper.setVisible(com.gallafen.mall.goodslist3.R.id.game_rec_toolbar_more, mGameItemBean?.showMore ?: false)
        helper.setVisible(com.gallafen.mall.goodslist3.R.id.right_arrow, mGameItemBean?.showMore ?: false)
        // The listener is replaced on every bind. The spm uses adapterPosition as it stands, while
        // the logged position and cardPosition add one to itemPosition.
        mMoreView.setOnClickListener {
            val goodCardSpm = GameRecStatClient.getGoodCardSpm(adapterPosition.toString())
            val moreUrl = mGameItemBean?.moreJumpUrl?.run { this.appendKeyValues(true, "spm", goodCardSpm) }
            Navigation.jumpTo(moreUrl, null)

            GameRecStatClient.GameRecStatBean().apply {
                spm = goodCardSpm
                title = mGameItemBean?.mainTitle
                text = mGameItemBean?.mainTitle

                card_type = "3+横滑组件"
                itemType = "更多"
                position = itemPosition + 1
                cardPosition = (itemPosition + 1).toString()
            }.also {
                GameRecStatClient.statClick(it)
            }
        }
    }

    companion object {
        val LAYOUT_ID = com.gallafen.mall.goodslist3.R.layout.drglist_game3_rec_card

        val layoutId: Int
            @LayoutRes
            get() = LAYOUT_ID
    }
}
