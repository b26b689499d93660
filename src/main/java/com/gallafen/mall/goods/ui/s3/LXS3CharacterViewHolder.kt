/*
 * Binds one character listing into a card with two sell-point flex containers and a six-column
 * grid of hero cards, all filled from the bean's tagMap. The init block wires the grid's layout
 * manager, spacing and adapter and attaches each container to its own adapter, so every later bind
 * only swaps adapter contents. On each bind, the lists under "sellPoints" and "secondSellPoints"
 * go to the two containers. The lists under "hero1", "hero2" and so on become one card each in the
 * grid.
 */
package com.gallafen.mall.goods.ui.s3

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goods.ui.BaseLXCharacterViewHolder
import com.gallafen.mall.goods.view.GridSpaceItemDecoration
import com.gallafen.mall.ui.MaxHeightFlexContainer
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.ViewUtils

class LXS3CharacterViewHolder(itemView: View) : BaseLXCharacterViewHolder(itemView) {

    companion object {
        private val LAYOUT_ID: Int = GoodsLayouts.item_lx_s3_character
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    private val mHeroAdapter: RecyclerViewAdapter<List<GoodsListBean.GoodsTag>> by lazy {
        // The type lambda returns 0 for every item, so the grid has a single view type, and the id
        // registered with add must match it.
        val factory = ItemViewHolderFactory<List<GoodsListBean.GoodsTag>> { _, _ -> 0 }.also {
            it.add(0, LXS3HeroCardCViewHolder.getLayoutId(), LXS3HeroCardCViewHolder::class.java)
        }
        RecyclerViewAdapter(context, factory)

    }

    private val mSellPointsAdapter: RecyclerViewAdapter<GoodsListBean.GoodsTag> by lazy {
        // Every sell point maps to type 1, which is the only type registered below.
        val factory = ItemViewHolderFactory<GoodsListBean.GoodsTag> { _, _ -> 1 }.also {
            it.add(1, S3SellPointsItemHolder.getLayoutId(), S3SellPointsItemHolder::class.java)
        }
        RecyclerViewAdapter(context, factory)
    }

    /**
     * This is a separate adapter instance from the first one, so the two containers never share or
     * overwrite each other's items.
     */
    private val mSellPointsAdapter2: RecyclerViewAdapter<GoodsListBean.GoodsTag> by lazy {
        val factory = ItemViewHolderFactory<GoodsListBean.GoodsTag> { _, _ -> 1 }.also {
            it.add(1, S3SellPointsItemHolder.getLayoutId(), S3SellPointsItemHolder::class.java)
        }
        RecyclerViewAdapter(context, factory)
    }

    private val mSellPointsLayout: MaxHeightFlexContainer? = itemView.findViewById(GoodsViewIds.sell_points_layout)
    private val mSellPointsLayout2: MaxHeightFlexContainer? = itemView.findViewById(GoodsViewIds.sell_points_layout2)
    /**
     * The listener returns false, so the grid still gets every touch for its own handling. A
     * release also clicks the enclosing item, so taps on hero cards count as taps on the card.
     */
    private val mHeroListLayout: RecyclerView? = itemView.findViewById<RecyclerView>(GoodsViewIds.hero_list_layout).also {
        // Forward taps on the hero grid to the whole item
        it.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                itemView.performClick()
            }
            false
        }
    }


    init {
        val numColumns = 6
        // Declared as the LinearLayoutManager supertype only to reach initialPrefetchItemCount,
        // which applies when this grid is nested inside another scrolling RecyclerView.
        val layoutManager: LinearLayoutManager = GridLayoutManager(context, numColumns)
        layoutManager.initialPrefetchItemCount = 4

        mHeroListLayout?.layoutManager = layoutManager

        // The decoration gets the same numColumns as the layout manager, so spacing is worked out
        // per column of the six.
        mHeroListLayout?.addItemDecoration(GridSpaceItemDecoration(numColumns, ViewUtils.dipToPxInt(6f), 0))

        mHeroListLayout?.adapter = mHeroAdapter

        mSellPointsLayout?.setAdapter(mSellPointsAdapter)
        mSellPointsLayout2?.setAdapter(mSellPointsAdapter2)
    }

    /**
     * The container is hidden first so a recycled holder does not keep the last item's container
     * visible. It is shown again only when tagMap has a non-empty list under key, and only then is
     * the adapter refilled.
     */
    private fun setSellPoints(key: String, container: MaxHeightFlexContainer?, adapter: RecyclerViewAdapter<GoodsListBean.GoodsTag>?) {
        container?.setVisibility(View.GONE)
        mGoodsListBean?.tagMap?.let { it ->
            it[key]?.let { sellPoint ->
                if (sellPoint.isEmpty()) {
                    container?.setVisibility(View.GONE)
                } else {
                    container?.setVisibility(View.VISIBLE)
                    adapter?.setAll(sellPoint)
                }
            }
        }
    }

    override fun onBindData(data: IGoodsListBean?) {
        // super.onBindData runs before mGoodsListBean is read below.
        super.onBindData(data)
        setSellPoints("sellPoints", mSellPointsLayout, mSellPointsAdapter)
        setSellPoints("secondSellPoints", mSellPointsLayout2, mSellPointsAdapter2)

        val heroTags = mutableListOf<List<GoodsListBean.GoodsTag>>()
        if (mGoodsListBean?.tagMap?.isNotEmpty() == true) {
            // The upper bound is the whole map's entry count, including non-hero keys. For
            // example, keys sellPoints, hero1 and hero2 give size 3, so hero1 to hero3 are looked
            // up, hero3 is missing, and two cards result.
            for (i in 1..mGoodsListBean?.tagMap?.size!!) {
                mGoodsListBean?.tagMap?.get("hero$i")?.let {
                    heroTags.add(it)
                }
            }
        }
        // Called even when heroTags is empty, so a rebind with no heroes clears the previous
        // item's cards.
        mHeroAdapter.setAll(heroTags)
    }
}
