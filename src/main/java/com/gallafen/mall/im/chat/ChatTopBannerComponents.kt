/*
 * Shows a looping banner with a point indicator inside a FrameLayout, rendering each item through
 * a view-holder factory keyed on the entry's itemType. The constructor inflates the layout and
 * wires the adapter and page listener. bindView must then be called to observe the view model's
 * banner list. An empty list hides the whole component; otherwise the list feeds the banner and
 * sets the indicator's point count.
 */
package com.gallafen.mall.im.chat

import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.viewmodel.ChatViewModel
import com.gallafen.mall.ui.RoundPointIndicatorView
import com.gallafen.mall.ui.banner.LoopBannerView
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class ChatTopBannerComponents @kotlin.jvm.JvmOverloads  constructor (context: android.content.Context,attrs: android.util.AttributeSet? = null,defStyleAttr: Int = 0,): android.widget.FrameLayout(context,attrs,defStyleAttr)  {

    public var viewCache = mutableMapOf<Int,android.view.View>()

    private var indicatorView: RoundPointIndicatorView

    private var bannerView: LoopBannerView<TypeEntry<ChatTopBannerBean<*>>>

    private val adapter: RecyclerViewAdapter<TypeEntry<ChatTopBannerBean<*>>>

    init {
        LayoutInflater.from(context).inflate(LayoutIds.chat_top_banner, this)
        indicatorView = findViewById(ResourceIds.indicator_view)
        bannerView = findViewById(ResourceIds.loopBannerView)

        // Each position maps to its entry's itemType; the cast throws if an element is not a
        // TypeEntry.
        val itemFactory = ItemViewHolderFactory<TypeEntry<ChatTopBannerBean<*>>>() { list, index ->
            (list[index] as TypeEntry<*>).itemType
        }

        // the IM module registers the view holders for the banner item types
        (ServiceLocator.getService(IMService::class.java) as? IMModule)?.attachChatTopBannerViewHolder(
            this@ChatTopBannerComponents, itemFactory
        )
        // The adapter is built after the IM module has had its chance to add holders to the
        // factory. If the located service is not an IMModule, no holders are added.
        adapter = RecyclerViewAdapter(context, itemFactory)

        bannerView.setAdapter(adapter)
        bannerView.onPageChangeListener = (object : LoopBannerView.PageChangeListener {
            override fun onPageSelected(pos: Int) {
                // Keeps the indicator's highlighted point in step with the page the banner
                // reports.
                indicatorView.setSelectItem(pos)
            }
        })
    }

    public fun bindView(owner: LifecycleOwner, viewModel: ChatViewModel) {
        viewModel.bannerData.observe(owner) {
            // Null entries are dropped before the check, so a list holding only nulls hides the
            // component just like an empty one.
            val banners = it.filterNotNull()
            if (banners.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                bannerView.setData(banners)
                indicatorView.setPointCount(banners.size)
                // The indicator shows only for three or more banners. With two banners the point
                // count is still set to 2, but the indicator stays GONE.
                indicatorView.visibility = if (banners.size > 2) View.VISIBLE else View.GONE
            }
        }
    }
}
