/*
 * Renders the six-grid card: a title, a "more" link, and a three-column grid of up to six
 * SelectionItemDTO children drawn by GameSixInOneItemHolder. The constructor builds the grid, the
 * factory and an empty adapter once, and onBindData refills the adapter and rewires the "more"
 * click. Child clicks and shows reach an anonymous SelectionItemListener. It derives an spm from
 * the child's 1-based position, jumps to the target URL on click, and posts a GameRecStatBean
 * through GameRecStatClient, tagged with this outer card's 1-based itemPosition.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BundleBuilder2
import app.resources.R
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.goodslist3.game.bean.SelectionDTO
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * 六宫格
 */
class GameSixInOneViewHolder(view: View) : LogViewHolder<SelectionDTO?>(view) {
    private val mHorizontalRecyclerView: RecyclerView = view.findViewById(R.id.horizontal_recycler_view)
    private val mAdapter: RecyclerViewAdapter<SelectionItemDTO>
    private var mGameItemBean: SelectionDTO? = null
    private val mTitleView: TextView
    private val mMoreView: TextView

    init {
        mTitleView = view.findViewById(R.id.game_rec_toolbar_tile)
        mMoreView = view.findViewById(R.id.game_rec_toolbar_more)

        // GridLayoutManager extends LinearLayoutManager; three columns turn six items into two
        // rows of three.
        val linearLayoutManager: LinearLayoutManager = GridLayoutManager(context, 3)
        linearLayoutManager.setInitialPrefetchItemCount(4)
        mHorizontalRecyclerView.setLayoutManager(linearLayoutManager)
        val itemViewHolderFactory = ItemViewHolderFactory<SelectionItemDTO>()
        // Every position maps to type 0, the only type registered below.
        itemViewHolderFactory.setViewTypeConverter { items, position -> 0 }
        itemViewHolderFactory.add(0, GameSixInOneItemHolder.LAYOUT_ID, GameSixInOneItemHolder::class.java, object : SelectionItemListener {
            override fun onItemClick(item: SelectionItemDTO?, position: Int, bundleBuilder: BundleBuilder2?) {
                // Child index 0 gives spm position "1". The same 1-based value goes into the
                // bean's position.
                val spm: String = GameRecStatClient.getGoodCardSpm((position + 1).toString())
                // A null targetUrl makes the chain null, so jumpTo receives null.
                Navigation.jumpTo(
                        item?.targetUrl?.appendKeyValues(true, "spm", spm), null
                )
                // Click and show build identical beans and differ only in statClick versus
                // statShow, so a field change must be made in both.
                GameRecStatClient.GameRecStatBean().apply {
                    spm.let { this.spm = spm }
                    title = item?.selectionTitle
                    text = item?.selectionSmartWord
                    selectId = item?.selectionId
                    crowdLabelId = item?.davinciId
                    price = item?.price
                    targetUrl = item?.targetUrl
                    card_type = "选品入口"
                    itemType = "六宫格组件"
                    this.position = position + 1
                    // itemPosition is the outer card's position, read when the event fires, not
                    // when the listener was created.
                    cardPosition = (itemPosition + 1).toString()
                }
                        .also {
                            GameRecStatClient.statClick(it)
                        }
            }

            override fun onItemShow(item: SelectionItemDTO?, position: Int) {
                val spm: String = GameRecStatClient.getGoodCardSpm((position + 1).toString())
                GameRecStatClient.GameRecStatBean().apply {
                    spm.let { this.spm = spm }
                    title = item?.selectionTitle
                    text = item?.selectionSmartWord
                    selectId = item?.selectionId
                    crowdLabelId = item?.davinciId
                    price = item?.price
                    targetUrl = item?.targetUrl
                    card_type = "选品入口"
                    itemType = "六宫格组件"
                    this.position = position + 1
                    cardPosition = (itemPosition + 1).toString()
                }
                        .also {
                            GameRecStatClient.statShow(it)
                        }
            }
        })
        // The adapter starts empty; children arrive only through onBindData.
        mAdapter = RecyclerViewAdapter<SelectionItemDTO>(context, ArrayList<SelectionItemDTO>(), itemViewHolderFactory)
        mHorizontalRecyclerView.setAdapter(mAdapter)
    }

    override fun onBindData(data: SelectionDTO?) {
        super.onBindData(data)
        mGameItemBean = data
        //子项
        val itemList = data?.itemList
        // A null item list skips setAll, and the adapter keeps what it held before.
        if (itemList != null) {
            // The list is capped at six: 8 items give indices 0–5, 4 items give all 4.
            mAdapter.setAll(itemList.subList(0, 6.coerceAtMost(itemList.size)))
        }
        //标题
        mTitleView.text = mGameItemBean?.mainTitle
        // A null showMore counts as false for both the toolbar link and the bottom area.
        helper.g(R.id.game_rec_toolbar_more, mGameItemBean?.showMore ?: false)
        helper.g(R.id.ll_bottom, mGameItemBean?.showMore ?: false)
        // Rebound on each bind; the lambda reads mGameItemBean at click time, so it uses the
        // latest bound card.
        mMoreView.setOnClickListener { v ->
            val spm: String = GameRecStatClient.getGoodCardSpm((itemPosition + 1).toString())
            Navigation.jumpTo(
                    mGameItemBean?.moreJumpUrl?.appendKeyValues(true, "spm", spm), null
            )
            GameRecStatClient.GameRecStatBean().apply {
                //埋点相关
                spm.let { this.spm = spm }
                title = mGameItemBean?.mainTitle
                text = mGameItemBean?.mainTitle
                // The card type is "六宫格组件" here, while child events use that same string as
                // itemType.
                card_type = "六宫格组件"
                itemType = "更多"
                position = itemPosition + 1
                cardPosition = (itemPosition + 1).toString()
            }
                    .also {
                        GameRecStatClient.statClick(it)
                    }
        }
    }

    companion object {
        val LAYOUT_ID = R.layout.game_two_sixinone_layout
    }
}
