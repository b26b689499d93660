/*
 * Shows a home-page security card: a nested list of security items plus an animated arrow. On
 * construction it registers one item type with a factory and attaches an adapter to the inner
 * RecyclerView. Each item click logs a click with the item's key, then navigates to the item's
 * jumpUrl. Binding wires the arrow image's click, fills the list and loads and starts the Lottie
 * animation. Attaching and detaching resume and pause that animation.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.main3.bean.SecurityCard
import com.gallafen.mall.main3.bean.SecurityItem
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.component.navigation.Navigation

import vd.LayoutIds
import vd.ViewIds

/**
 * 首页安全中心卡片
 */
class SecurityCenterViewHolder(itemView: View) : LogViewHolder<SecurityCard>(itemView) {
    companion object {
        private val LAYOUT_ID = LayoutIds.item_mall_security_center_home_layout
        /**
         * Passed with the animation URL so Lottie can cache the loaded composition under one fixed
         * key across binds.
         */
        private const val LOTTIE_CACHE_KEY = "home_security_center_lottie"

        val layoutId:Int get() = LAYOUT_ID
    }

    /**
     * 箭头View
     */
    private val moreImageViewDelegate = lazy { itemView.findViewById<ImageView>(ViewIds.ivMore) }
    /**
     * The lookup runs on first access and is reused after that.
     */
    private val moreImageView: ImageView
        get() = moreImageViewDelegate.value
    private val lottieAnimationViewDelegate =
        lazy { itemView.findViewById<LottieAnimationView>(ViewIds.lavMore) }

    private val itemFactory: ItemViewHolderFactory<SecurityItem> = ItemViewHolderFactory()
    private val adapter: RecyclerViewAdapter<SecurityItem>

    init {
        // Type 0 is the only type registered here, so every SecurityItem is shown by
        // SecurityCenterItemViewHolder.
        itemFactory.add(
            0,
            SecurityCenterItemViewHolder.getLayoutId(),
            SecurityCenterItemViewHolder::class.java,
            object : OnItemClickListener<SecurityItem> {
                override fun onItemClicked(
                    view: View?,
                    list: IObservableList<*>?,
                    position: Int,
                    itemData: SecurityItem?
                ) {
                    BizLogBuilder.createClick()
                        .setPageCode("home2023", "safecenter_clk", "")
                        .addArg("area_name", itemData?.key).commit2()
                    // The click is logged even when itemData is null; navigation happens only when
                    // both the item and its jumpUrl are non-null.
                    itemData?.jumpUrl?.let { Navigation.jumpTo(it, null) }
                }
            })
        adapter = RecyclerViewAdapter(context, itemFactory)
        itemView.findViewById<RecyclerView>(ViewIds.rvSecurityItem).adapter = adapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing off-screen stops the animation from running while the card is not visible.
        lottieAnimationView.pauseAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check avoids restarting an animation that is already playing, such as one started by
        // onBindData.
        if(!lottieAnimationView.isAnimating){
            lottieAnimationView.playAnimation()
        }
    }

    override fun onBindData(data: SecurityCard?) {
        super.onBindData(data)
        // The listener is replaced on each bind, so it captures the current card's jumpUrl.
        moreImageView.setOnClickListener {
            BizLogBuilder.createClick()
                .setPageCode("home2023", "safecenter_clk", "")
                .addArg("area_name", "了解更多").commit2()
            data?.jumpUrl?.let { Navigation.jumpTo(it, null) }
        }
        data?.securityCardInfo?.also {
            // A null or empty list leaves the adapter's previous items in place.
            if (it.isNotEmpty()) {
                adapter.setAll(it)
            }
        }
        // The animation is loaded and started on every bind, whether or not the view is attached.
        lottieAnimationView.setAnimationFromUrl(
            "https://static-cdn.market.example/oss/resource/frontend-resource/home_arrow.json",
            LOTTIE_CACHE_KEY
        )
        lottieAnimationView.playAnimation()
    }

    private val lottieAnimationView: LottieAnimationView
        get() = lottieAnimationViewDelegate.value
}
