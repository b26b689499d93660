/*
 * Hosts an auto-playing loop of banners with a dot indicator inside one list cell. The init block
 * builds an adapter whose factory maps every item to CommonBannerHolder and passes each inner
 * holder's click or show event on to this holder's own listener. Binding numbers the banners,
 * hands them to the loop view and sizes the indicator. Attach starts playback and detach stops it.
 */
package com.gallafen.mall.ui.banner.holder

import android.view.View
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.RoundPointIndicatorView
import com.gallafen.mall.ui.banner.LoopBannerView
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import res.LayoutIds
import res.ViewIds

class CommonLoopBannerHolder(view: View) : LogViewHolder<List<CommonBannerInfo>>(view) {
    companion object {
        val LAYOUT = LayoutIds.jy_loop_banner_holder_view
    }


    private var mIndicatorView: RoundPointIndicatorView = getHelper().getView(ViewIds.indicator_view)
    private val mLoopBannerView: LoopBannerView<CommonBannerInfo> =
        getHelper().getView(ViewIds.loopBannerView)

    private val mAdapter: RecyclerViewAdapter<CommonBannerInfo>

    init {
        // Every banner item uses the single view type 0
        val factory = ItemViewHolderFactory<CommonBannerInfo> { _, _
            ->
            0
        }
        factory.add(
            0,
            CommonBannerHolder.LAYOUT,
            CommonBannerHolder::class.java,
            object : BannerClickListener {
                override fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
                    (listener as BannerClickListener?)?.onBannerClick(
                        info,
                        isShow
                    )
                }
            }
        )
        mAdapter = RecyclerViewAdapter(context, factory)
        mLoopBannerView.setAdapter(mAdapter)
        // Keeps the selected dot in step with the page that the loop view reports.
        mLoopBannerView.onPageChangeListener = (object : LoopBannerView.PageChangeListener {
            override fun onPageSelected(pos: Int) {
                mIndicatorView.setSelectItem(pos)
            }
        })
    }

    private var mCurrentComponentBean: List<CommonBannerInfo>? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLoopBannerView.startPlay()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLoopBannerView.stopPlay()
    }

    override fun onBindData(data: List<CommonBannerInfo>?) {
        super.onBindData(data)
        mCurrentComponentBean = data
        mLoopBannerView.setAutoPlay(true)
        if (data != null) {
            // Positions start at 1, so a list of three gets 1, 2 and 3; this changes the bound
            // objects themselves.
            data.forEachIndexed { index, banner ->
                banner.position = index + 1
            }
            mLoopBannerView.setData(data)
            mLoopBannerView.startPlayIfAutoPlay()

            // Zero or one banner hides the indicator, and two or more show it with one dot per
            // banner; a null list leaves both the indicator and the loop view as they were.
            if (data.isEmpty() || data.size == 1) {
                mIndicatorView.visibility = View.GONE
            } else {
                mIndicatorView.visibility = View.VISIBLE
                mIndicatorView.setPointCount(data.size)
            }
        }
    }

}
