/*
 * Renders a block with a header icon and title above a two-column grid of cards. The constructor
 * builds the card adapter once, and its factory picks a text-only or an icon card holder for each
 * item. Each call to onBindData refreshes the header and swaps in the new card list.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.main3.bean.BuyWithConfidence
import com.gallafen.mall.main3.bean.BuyWithConfidenceArea
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import res.LayoutIds
import res.ViewIds

class BuyWithConfidenceViewHolder(itemView: View ) : LogViewHolder<BuyWithConfidenceArea>(itemView) {
    companion object {
        private val LAYOUT_ID = LayoutIds.buyWithConfidence
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }


    }
    private val headerIconImageView = itemView.findViewById<ImageLoadView>(ViewIds.headerIcon)
    /**
     * Nullable because the layout may lack this id, so the write in onBindData uses a safe call.
     */
    private val headerTextView: TextView? = itemView.findViewById<TextView>(ViewIds.headerTitle)
    private val cardAdapter: RecyclerViewAdapter<BuyWithConfidence>


    init {
        // view type 1 for cards that carry icons, 0 for text-only cards
        cardAdapter = RecyclerViewAdapter(context, ItemViewHolderFactory<BuyWithConfidence> { list, i ->
            if(list[i]?.iconList.isNullOrEmpty()){
                // A null item, a null iconList and an empty iconList all count as text-only.
                0
            }else{
                1
            }
        }.apply {

            add(0, BuyWithConfidenceTextViewHolder.getLayout(), BuyWithConfidenceTextViewHolder::class.java)
            add(1, BuyWithConfidenceIconViewHolder.getLayout(), BuyWithConfidenceIconViewHolder::class.java)

        })
        // Stable ids let RecyclerView match card views to items across list replacements.
        cardAdapter.setHasStableIds(true)
        itemView.findViewById<RecyclerView>(ViewIds.cardList).apply {
            // Two cards per row, so an odd count leaves the last row half filled.
            layoutManager = GridLayoutManager(itemView.context, 2)
            adapter = cardAdapter
        }

    }

    override fun onBindData(data: BuyWithConfidenceArea?) {
        super.onBindData(data)
        ImageUtils.displayImageWithOptions(headerIconImageView, data?.headerIconUrl)
        headerTextView?.text = data?.headerTitle
        // A null list keeps the previous cards, while the header is still rewritten even when data
        // is null.
        data?.list?.let {
            // Clearing first means the grid holds only the newly bound list.
            cardAdapter.clear()
            cardAdapter.setAll(it)
        }
    }

}
