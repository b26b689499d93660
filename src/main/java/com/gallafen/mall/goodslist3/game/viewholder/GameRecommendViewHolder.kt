/*
 * Binds a RecommendSelectionDTO to a card that holds a two-column RecyclerView of child items.
 * onBindData turns the DTO's sections, ranking and live parts into TypeEntry objects tagged with
 * integer types 1 to 4. The lazily built factory maps each type to a child holder class and a
 * listener. Every listener reports a show or click stat through GameRecStatClient, and on click it
 * also navigates to the item's targetUrl with an spm parameter appended. The listeners read
 * mRecommendSelectionDTO and this card's itemPosition when an event fires, not when they are
 * created.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BundleBuilder2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.goodslist3.game.bean.LiveRoomInfoDTO
import com.gallafen.mall.goodslist3.game.bean.RankingItem
import com.gallafen.mall.goodslist3.game.bean.RecommendSelectionDTO
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation

class GameRecommendViewHolder(itemView: View) :
    LogViewHolder<RecommendSelectionDTO>(itemView) {

    /**
     * Assigned in onBindData before the child list is built. The listeners read its davinciId when
     * an event fires, so they report the value of the most recent bind, or null before the first
     * bind.
     */
    private var mRecommendSelectionDTO: RecommendSelectionDTO? = null

    // Item types: 1 single selection, 2 selection pair, 3 ranking, 4 live
    private val mRecFactory by lazy {
        // The factory selects the child holder from TypeEntry.itemType. The integers passed to add
        // below must match the ones that onBindData passes to TypeEntry, otherwise an entry has no
        // registered holder.
        ItemViewHolderFactory<TypeEntry<*>> { items, position ->
            items[position].itemType
        }.apply {
            add(2, Game2SectionItemHolder.layoutId,
                Game2SectionItemHolder::class.java,
                object : SelectionItemListener {
                    override fun onItemClick(
                        item: SelectionItemDTO?,
                        position: Int,
                        bundle: BundleBuilder2?
                    ) {
                        // The child's position is shifted to 1-based before it is used in the spm
                        // and the stat bean. For example, the first child at position 0 gives "1".
                        val spm = GameRecStatClient.getRecCardSpm((position + 1).toString())
                        // If item or its targetUrl is null, the safe calls make jumpUrl null. The
                        // stat below is still built and sent in that case.
                        val jumpUrl = item?.targetUrl?.appendKeyValues(true, "spm", spm)
                        Navigation.jumpTo(jumpUrl, null)
                        // The click bean is filled with the same fields as the matching onItemShow
                        // bean. Keep the two in step, so that a click and a show for the same
                        // child carry the same values.
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.selectionTitle
                        bean.text = item?.selectionSmartWord
                        bean.selectId = item?.selectionId
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.targetUrl = item?.targetUrl
                        bean.price = item?.price
                        bean.itemType = "选品入口"
                        bean.position = position + 1
                        // cardPosition is the 1-based position of this outer card, taken from
                        // itemPosition. position is the child's slot inside the card. A card at
                        // adapter index 2 therefore reports "3".
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statClick(bean)
                    }

                    override fun onItemShow(item: SelectionItemDTO?, position: Int) {
                        val spm = GameRecStatClient.getRecCardSpm((position + 1).toString())
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.selectionTitle
                        bean.text = item?.selectionSmartWord
                        bean.selectId = item?.selectionId
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.targetUrl = item?.targetUrl
                        bean.price = item?.price
                        bean.itemType = "选品入口"
                        bean.position = position + 1
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statShow(bean)
                    }
                })
            // Type 4 is the live-room entry. Its bean carries liveId, roomId and anchorId instead
            // of selectId, price or targetUrl.
            add(4, GameLiveItemHolder.LAYOUT_ID,
                GameLiveItemHolder::class.java,
                object : GameLiveItemListener {
                    override fun onItemClick(item: LiveRoomInfoDTO?, position: Int) {
                        // The click spm here is built with buildSpmRaw from the 1-based position,
                        // matching the 1-based getRecCardSpm form used by onItemShow.
                        val spm =
                            buildSpmRaw(
                                "gamehome2023",
                                "recommendcard",
                                (position + 1).toString()
                            )
                        // The spm built just above is used both for the jump URL and for the click
                        // stat bean.
                        val jumpUrl = item?.targetUrl?.appendKeyValues(true, "spm", spm)
                        Navigation.jumpTo(jumpUrl, null)
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.title
                        bean.liveId = item?.liveId
                        bean.roomId = item?.roomId
                        bean.anchorId = item?.anchorId
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.itemType = "直播"
                        bean.position = position + 1
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statClick(bean)
                    }

                    override fun onItemShow(item: LiveRoomInfoDTO?, position: Int) {
                        val spm = GameRecStatClient.getRecCardSpm((position + 1).toString())
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.title
                        bean.liveId = item?.liveId
                        bean.roomId = item?.roomId
                        bean.anchorId = item?.anchorId
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.itemType = "直播"
                        bean.position = position + 1
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statShow(bean)
                    }
                })
            // Type 3 is the ranking entry. Its title and text come from the nested
            // topRankInfoResp, so the safe calls give null if either item or topRankInfoResp is
            // missing.
            add(3, GameRankingItemHolder.getLayoutId(),
                GameRankingItemHolder::class.java,
                object : RankingItemListener {
                    override fun onItemClick(item: RankingItem?, position: Int) {
                        val spm = GameRecStatClient.getRecCardSpm((position + 1).toString())
                        val jumpUrl = item?.targetUrl?.appendKeyValues(true, "spm", spm)
                        Navigation.jumpTo(jumpUrl, null)
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.topRankInfoResp?.rankListName
                        bean.text = item?.topRankInfoResp?.itemTitle
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.itemType = "榜单"
                        bean.position = position + 1
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statClick(bean)
                    }

                    override fun onItemShow(item: RankingItem?, position: Int) {
                        val spm = GameRecStatClient.getRecCardSpm((position + 1).toString())
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.topRankInfoResp?.rankListName
                        bean.text = item?.topRankInfoResp?.itemTitle
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.itemType = "榜单"
                        bean.position = position + 1
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statShow(bean)
                    }
                })
            // Type 1 holds a single SelectionItemDTO per entry. It reports the same fields as type
            // 2. Only the order in which price and targetUrl are assigned differs, and that has no
            // effect.
            add(1, GameSectionItemHolder.LAYOUT_ID,
                GameSectionItemHolder::class.java,
                object : SelectionItemListener {
                    override fun onItemClick(
                        item: SelectionItemDTO?,
                        position: Int,
                        bundle: BundleBuilder2?
                    ) {
                        val spm = GameRecStatClient.getRecCardSpm((position + 1).toString())
                        val jumpUrl = item?.targetUrl?.appendKeyValues(true, "spm", spm)
                        Navigation.jumpTo(jumpUrl, null)
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.selectionTitle
                        bean.text = item?.selectionSmartWord
                        bean.selectId = item?.selectionId
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.price = item?.price
                        bean.targetUrl = item?.targetUrl
                        bean.itemType = "选品入口"
                        bean.position = position + 1
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statClick(bean)
                    }

                    override fun onItemShow(item: SelectionItemDTO?, position: Int) {
                        val spm = GameRecStatClient.getRecCardSpm((position + 1).toString())
                        val bean = GameRecStatClient.GameRecStatBean();
                        bean.spm = spm
                        bean.title = item?.selectionTitle
                        bean.text = item?.selectionSmartWord
                        bean.selectId = item?.selectionId
                        bean.crowdLabelId = mRecommendSelectionDTO?.davinciId
                        bean.price = item?.price
                        bean.targetUrl = item?.targetUrl
                        bean.itemType = "选品入口"
                        bean.position = position + 1
                        bean.cardPosition = (itemPosition + 1).toString()
                        GameRecStatClient.statShow(bean)
                    }
                })
        }
    }

    /**
     * Created on first access, which happens in initList during the first bind. Because it is
     * lazy, context is read only at that point.
     */
    private val mRecAdapter by lazy {
        RecyclerViewAdapter<TypeEntry<*>>(context, mRecFactory)
    }

    private fun initList() {
        // The RecyclerView is found by its resource id through getHelper().b and cast. If the view
        // is missing or has another type, this line throws.
        val recyclerView = getHelper().b(ResourceIdsBlockOne.recommendRecyclerView) as RecyclerView
        // The span count is 2. No span size lookup is set here, so each entry takes one column,
        // and two type-1 entries sit side by side.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // initList runs on every bind. Each call assigns a new layout manager and reassigns the
        // same lazily created adapter.
        recyclerView.adapter = mRecAdapter
    }

    /**
     * super.onBindData runs first, then the DTO is stored for the listeners, then the list is set
     * up, and only then is the child list built and handed to the adapter.
     */
    override fun onBindData(data: RecommendSelectionDTO?) {
        super.onBindData(data)
        mRecommendSelectionDTO = data
        initList()
        val list = arrayListOf<TypeEntry<*>>()
        // A null or empty sections list adds nothing. With exactly one section, that section
        // becomes one type-1 entry.
        data?.sections?.apply {
            if (this.size > 1) {
                // With two or more sections and neither live nor ranking, only the first two
                // become separate type-1 entries and any others are dropped. If live or ranking is
                // present, the whole sections list becomes one type-2 entry instead. For example,
                // three sections plus a ranking give [type 2 with all three sections, type 3].
                if (data.live == null && data.ranking == null) {
                    list.add(TypeEntry(this[0], 1))
                    list.add(TypeEntry(this[1], 1))
                } else {
                    list.add(TypeEntry(data.sections, 2))
                }
            } else if (this.size == 1) {
                list.add(TypeEntry(this[0], 1))
            }
        }
        // The order of the adds sets the display order: sections first, then ranking, then live
        // last.
        data?.ranking?.let {
            list.add(TypeEntry(data.ranking, 3))
        }
        data?.live?.let {
            list.add(TypeEntry(data.live, 4))
        }
        // setAll is given the freshly built list on every bind. When data is null, that list is
        // empty.
        mRecAdapter.setAll(list)
    }

    companion object {

        /**
         * Resource id of this card's own layout, exposed through getLayoutId.
         */
        private val LAYOUT_ID = ResourceIdsBlockTwo.gameRecommendLayout

        fun getLayoutId() = LAYOUT_ID

    }
}
