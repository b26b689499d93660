/*
 * Shows recommended search keywords as tappable chips in a flow layout, fed by a search tag view
 * model's live data. bind stores the click callback and log page, subscribes to the view model's
 * recommendation live data, then asks it to load. Each response is converted to a result, and a
 * successful one goes to one of two renderers, chosen by checkGoodsListSearch at that moment. Both
 * renderers clear the flow layout, hide the whole component when the keyword list is empty, and
 * build each chip through createHotView. A chip click either passes the keyword to the stored
 * callback with source "hot_search" or, for activity tags, navigates to a landing URL.
 */
package com.gallafen.mall.search.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.search.comprehensive.bean.HotSearchBean
import com.gallafen.mall.search.comprehensive.bean.HotSearchBean.Companion.getBgColor
import com.gallafen.mall.search.comprehensive.bean.HotSearchBean.Companion.getFontColor
import com.gallafen.mall.search.comprehensive.bean.HotSearchBean.Companion.isAct
import com.gallafen.mall.search.model.RecommendSearchResult
import com.gallafen.mall.search.viewmodel.SearchTagViewModel
import com.gallafen.mall.ui.FlowLayout
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.DeviceUtils
import app.gamesearch.track.CouponListItem
import app.gamesearch.track.SearchStatTracker
import app.resources2.IdRes2
import app.resources2.LayoutIds
import log.Logger3
import response.ApiResponse

class RecommendTagComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var flowLayout: FlowLayout? = null
    private var viewModel: SearchTagViewModel? = null
    /**
     * Used only by showRecommendGames, for the show and click logs of game tags.
     */
    private val statTracker = SearchStatTracker()
    /**
     * When null, showRecommendGames writes no show or click logs, and null is passed on to the
     * view model's goods-list stat calls.
     */
    private var page: BizLogPage? = null
    /**
     * Receives the tapped keyword and a source label, which is always "hot_search" here.
     */
    private var callback: ((String, String) -> Unit)? = null

    init {
        // Inflating with this as the parent attaches the children, so the findViewById on the next
        // line can find the flow layout.
        LayoutInflater.from(context).inflate(LayoutIds.recommend_tag_component, this)
        flowLayout = findViewById(IdRes2.flow_layout)
    }

    /**
     * Builds one chip. A null colour keeps the layout's default, and the chip's tag holds the
     * displayed text, including any fire prefix. The view is inflated without a parent, so the
     * caller's addView supplies its size.
     */
    private fun createHotView(hotKey: String?, fontColor: Int?, bgColor: Int?, imageUrl: String?, callback: (() -> Unit)?): View {
        val contentView = LayoutInflater.from(context).inflate(LayoutIds.hot_tag_item, null)
        contentView.tag = hotKey
        val textView = contentView.findViewById<TextView>(IdRes2.tv_hot_key)
        val cardView = contentView.findViewById<CardView>(IdRes2.card_hot_key)
        val iconView = contentView.findViewById<ImageLoadView>(IdRes2.iv_hot_icon)
        textView.text = hotKey
        if (fontColor != null) {
            textView.setTextColor(fontColor)
        }
        if (bgColor != null) {
            cardView.setCardBackgroundColor(bgColor)
        }
        // A null or empty URL hides the icon, so chips without an image take no icon space.
        if (imageUrl.isNullOrEmpty()) iconView.visibility = GONE else {
            iconView.visibility = VISIBLE
            ImageUtils.displayImageWithOptions(iconView, imageUrl)
        }
        // With a null callback the chip still accepts taps but does nothing.
        contentView.setOnClickListener { callback?.invoke() }
        return contentView
    }

    /**
     * Registers nothing when the view model or its live data is null. Only the success action is
     * configured on the builder.
     */
    private fun observeRecommend(owner: LifecycleOwner) {
        val recommendData = viewModel?.recommendSearchLiveData
        if (recommendData != null) {
            val resultBuilder = ResultBuilder<RecommendSearchResult>()
            resultBuilder.onSuccess {
                // The branch is checked again for every emission, so one component can switch
                // between goods keywords and game keywords.
                if (viewModel?.checkGoodsListSearch() == true) {
                    updateHotSearch(it)
                } else {
                    showRecommendGames(it)
                }
            }
            recommendData.observe(owner, object : Observer<ApiResponse<DiabloDataResult<RecommendSearchResult>>> {
                override fun onChanged(t: ApiResponse<DiabloDataResult<RecommendSearchResult>>) {
                    val result = ResponseConverter.convert(t)
                    when (result) {
                        is ResponseResult.Success<*> -> {
                            // A success whose payload has no result goes to the empty action, so
                            // the renderers get only non-null results from this path.
                            val searchResult = result.data?.result
                            searchResult?.let {
                                resultBuilder.successAction()(it)
                            } ?: run {
                                resultBuilder.emptyAction()()
                            }
                        }
                        is ResponseResult.Loading -> {
                            resultBuilder.loadingAction()()
                        }
                        is ResponseResult.Error, is ResponseResult.ErrorThrowable -> {
                            // Both error kinds go to the same handler with the result's code and
                            // message.
                            resultBuilder.errorAction()(result.code, result.message)
                        }
                    }
                }
            })
        }
    }

    /**
     * Clears the old chips before any check, so a null or empty result leaves no stale tags behind
     * the hidden view.
     */
    private fun showRecommendGames(recommendSearchResult: RecommendSearchResult?) {
        Logger3.log("showRecommendGames ===== recommendSearchResult.hotkeyDTOS size ${recommendSearchResult?.hotkeyDTOS?.size}")
        flowLayout?.removeAllViews()
        if (recommendSearchResult == null || recommendSearchResult.hotkeyDTOS.isNullOrEmpty()) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        recommendSearchResult.hotkeyDTOS?.forEachIndexed { index, tagItemBean ->
            var keyStr: String? = null

            // The same tracking item is used for the show log and the click log, and it carries
            // the tag's index and the list size.
            val item = CouponListItem(tagItemBean.gameName, index, recommendSearchResult.hotkeyDTOS?.size ?: 0).apply {
                subtitle = "hot"
                track = recommendSearchResult.track
                imageUrl = tagItemBean.gameName
                linkUrl = tagItemBean.gameId
            }

            var fontColor: Int? = null
            var bgColor: Int? = null
            // The first three tags are highlighted with a fire icon
            if (index < 3) {
                // For example, with five games, indices 0 to 2 get the fire prefix, orange text
                // and a light background, while indices 3 and 4 show the plain name in default
                // colours.
                keyStr = "\uD83D\uDD25${tagItemBean.gameName}"
                fontColor = 0xFFFF8A05.toInt()
                bgColor = Color.parseColor("#FFF3E6")
            } else {
                keyStr = tagItemBean.gameName
            }


            val v = createHotView(keyStr, fontColor, bgColor, null) {
                // A tag whose gameName is null ignores taps: there is no callback and no click
                // log.
                tagItemBean.gameName?.let {
                    callback?.invoke(it, "hot_search")
                    // The title is set only when the tag is tapped, so the click log carries
                    // "btn_hot" and show logs written before any tap do not.
                    item.title = "btn_hot"
                    page?.let { p ->
                        statTracker.logSearchItemClick(item, p)
                    }
                }
            }
            // Each chip wraps its text width and is 28dp tall.
            flowLayout?.addView(
                v, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DeviceUtils.dpToPx(context, 28f)
                )
            )

            // A null page skips only the show log for this tag; later tags are still added.
            page?.let { p ->
                statTracker.logSearchItemShow(item, p)
            }
        }
    }

    /**
     * Unlike showRecommendGames, a null result returns early and leaves the current chips and
     * visibility as they are.
     */
    private fun updateHotSearch(searchResult: RecommendSearchResult?) {
        Logger3.log("updateHotSearch ===== recommendSearchResult.hotkeyDTOS size ${searchResult?.hotkeyDTOS?.size}")
        if (searchResult == null) {
            return
        }
        if (searchResult.hotkeyDTOS.isNullOrEmpty()) {
            visibility = GONE
            return
        } else {
            visibility = VISIBLE
        }
        val tagList = searchResult.hotkeyDTOS
        flowLayout?.removeAllViews()

        tagList?.let {
            // If any tag is an activity tag, no tag gets the fire highlight. For example, with
            // five tags and an activity tag at index 4, indices 0 to 2 use the colours from their
            // own beans.
            val hasAct = tagList.any { tagItemBean -> tagItemBean.isAct() }
            tagList.forEachIndexed { index, tagItemBean ->
                var keyStr: String? = tagItemBean.hotkey

                var fontColor: Int? = null
                var bgColor: Int? = null
                // Without activity tags, the first three tags are highlighted with a fire icon
                if (index < 3 && !hasAct) {
                    fontColor = 0xFFFF8A05.toInt()
                    bgColor = Color.parseColor("#FFF3E6")
                    keyStr = String.format("%s%s", "\uD83D\uDD25", tagItemBean.hotkey)
                } else {
                    // These colours come from the bean and may be null, in which case
                    // createHotView keeps the defaults.
                    fontColor = tagItemBean.getFontColor()
                    bgColor = tagItemBean.getBgColor()
                }
                // An exposure stat (true) is logged as each chip is built, and the click handler
                // below logs the same tag with false.
                viewModel?.statGoodsListHotKey(true, tagItemBean, index, tagList.size,searchResult.track, page)
                val v = createHotView(keyStr, fontColor, bgColor, tagItemBean.imageUrl) {
                    viewModel?.statGoodsListHotKey(false, tagItemBean, index, tagList.size,searchResult.track, page)
                    val isLanding = tagItemBean.isAct()
                    // Activity tags navigate to their landing URL with an spm parameter added, and
                    // skip the callback. Other tags pass their hotkey, or an empty string when it
                    // is null.
                    if (isLanding) {
                        Navigation.jumpTo(
                            tagItemBean.landingUrl?.appendParamsToUrl(
                                mapOf(
                                    "spm" to buildSpmRaw(
                                        "gsearch",
                                        "hot_search",
                                        ""
                                    )
                                )
                            ), null
                        )
                    } else {
                        callback?.invoke(tagItemBean.hotkey ?: "", "hot_search")
                    }
                }
                flowLayout?.addView(
                    v, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DeviceUtils.dpToPx(context, 28f)
                    )
                )
            }
        }
    }

    /**
     * The callback and page are stored before observing, so results rendered from this point on
     * use them. The observer is registered before loadRecommend, so the response that the load
     * triggers reaches it.
     */
    fun bind(
        searchTagViewModel: SearchTagViewModel?,
        owner: LifecycleOwner, page: BizLogPage?, callback: ((String, String) -> Unit)?
    ) {
        this.callback = callback
        this.page = page
        viewModel = searchTagViewModel
        observeRecommend(owner)
        searchTagViewModel?.loadRecommend()
    }
}
