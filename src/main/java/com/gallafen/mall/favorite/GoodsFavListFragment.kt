/*
 * Shows the paged list of favourited goods, with swipe-revealed share and delete buttons, a
 * selection mode and an optional bind-tips banner. Paging goes through
 * viewModel.goodsOperateManage: requestRemoteData calls its loadData, and the base class observes
 * its responseLiveData. Its itemsLiveData, positionLiveData and enableLiveData then drive the
 * adapter and swipe state. Each row is a SimpleSelectViewHolder wrapping the goods item holder
 * from IGoodsService: GoodsFavActionCallback handles the row's action buttons, and an inline
 * callback handles taps inside the goods item. If viewModel is still null when onInitView runs, no
 * observers are registered and the pagination LiveData is an empty MutableLiveData.
 */
package com.gallafen.mall.favorite

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.common.BundleBuilder2 as BundleBuilder
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.favorite.model.BannerInfoDTO
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.GoodsItemShowStrategyProvider
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.FavGoodsInfo
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goods.api.bean.getGame
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.recyclerview.select.SimpleSelectViewHolder
import com.gallafen.mall.recyclerview.swiped.ItemTouchHelperExtension
import com.gallafen.mall.recyclerview.swiped.OnSwipeListener as SwipeActionListener
import com.gallafen.mall.recyclerview.swiped.DefaultSwipeRecoverAnimator as SwipeDefaultConfig
import com.gallafen.mall.recyclerview.swiped.SwipeTouchCallback as SwipeItemCallback
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class GoodsFavListFragment : LiveDataPaginationFragment<IGoodsListBean>() {

    /**
     * Assigned from outside this class. Every use is null-safe, so a null view model disables
     * loading, observers and actions without failing.
     */
    var viewModel: MyFavoriteViewModel? = null

    override fun getContentLayout(): Int =
        UserCenterLayouts.CONTENT

    /**
     * Falls back to a new MutableLiveData that never emits when the view model or its manager is
     * missing.
     */
    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<IGoodsListBean>?>> {
        return viewModel?.goodsOperateManage?.responseLiveData ?: MutableLiveData()
    }

    override fun requestRemoteData(page: Int) {
        viewModel?.goodsOperateManage?.loadData(page)
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun getContentAdapter(): RecyclerViewAdapter<IGoodsListBean> {
        return adapter
    }

    /**
     * Lazy so requireContext() runs only on first use of the adapter, once the fragment has a
     * context. The adapter is built on goodsFactory, so every row is a SimpleSelectViewHolder.
     */
    private val adapterDelegate by lazy { RecyclerViewAdapter<IGoodsListBean>(requireContext(), goodsFactory) }
    private val adapter: RecyclerViewAdapter<IGoodsListBean>
        get() = adapterDelegate

    /**
     * Inner factory for the goods item view, attached to each row holder in goodsFactory. The !!
     * throws while the fragment is being constructed if IGoodsService cannot be found.
     */
    private val internalGoodsFactory = ItemViewHolderFactory<IGoodsListBean>().apply {
        add(
            0, UserCenterLayouts.GOODS_ITEM, ServiceLocator.getService(
                IGoodsService::class.java
            )!!.getItemViewHolder() as? Class<out ItemViewHolder<*>>,
            object : IViewholderItemCallback, GoodsItemShowStrategyProvider {
                override fun gotoGoodsDetail(bean: GoodsListBean, position: Int) {
                    bean ?: return
                    touchHelper?.closeOpened()
                    // Prefers detailUrlSeo when non-empty and otherwise uses detailUrl. In both
                    // cases recid and an spm built from the page name, "list" and the position are
                    // appended before navigating.
                    var detailUrl = if (TextUtils.isEmpty(bean.detailUrlSeo)) {
                        val spmStr = bean.detailUrl?.appendParamsToUrl(
                            mapOf(
                                "recid" to bean.slotId,
                                "spm" to bizLogPageName?.buildSpm("list", position)
                            ), true
                        )
                        spmStr
                    } else {
                        bean.detailUrlSeo.appendParamsToUrl(
                            mapOf(
                                "recid" to bean.slotId,
                                "spm" to bizLogPageName?.buildSpm("list", position)
                            ), true
                        )
                    }


                    Navigation.jumpTo(detailUrl, null)
                    // Logs a click on the goods unit with only item_type set; no position numbers
                    // are passed.
                    goodsStat(bean, generateCurrentSpm("goodsunit"), false, itemType = "商品详情")
                }

                override fun clickInShop(bean: GoodsListBean, i: Int) {
                    super.clickInShop(bean, i)
                }

                // Only closes the swipe row and logs the click; the bundleBuilder is not used
                // here.
                override fun clickPic(bean: GoodsListBean, i: Int, bundleBuilder: BundleBuilder) {
                    touchHelper?.closeOpened()
                    goodsStat(bean, generateCurrentSpm("goodsunit"), false, itemType = "商品图片")
                }

                override fun clickFindSimilarity(bean: GoodsListBean, position: Int) {
                    touchHelper?.closeOpened()
                    super.clickFindSimilarity(bean, position)
                    // After the super call, opens the find-similar page with the goodsId in the
                    // query, then logs a click on that button.
                    Navigation.jumpTo("https://m.shop.example/goods/fr/findSimilarity?goodsId=${bean?.goodsId}", null)
                    goodsStat(bean, generateCurrentSpm("familiarbtn"), false, btnName = "找相似")
                }

                override fun clickLiveTag(bean: GoodsListBean, position: Int) {
                    touchHelper?.closeOpened()
                    // Does nothing without a liveSliceTagDTO. Otherwise it navigates to
                    // liveSliceUrl with an spm built from the page name, "listlivetag" and the
                    // 1-based bean position; for example, position 2 gives "3".
                    bean?.liveSliceTagDTO?.let {
                        Navigation.jumpTo(
                            SpmUtils.appendSpm(it.liveSliceUrl,
                                SpmUtils.replaceParam(bizLogPageName,
                                    "listlivetag", "${bean.position + 1}"
                                )
                            ), null
                        )
                    }
                }

                // Each exposure of a goods item logs two show events: one for the find-similar
                // button and one for the goods unit.
                override fun exposure(item: GoodsListBean, i: Int) {
                    goodsStat(item, generateCurrentSpm("familiarbtn"), true, btnName = "找相似")
                    goodsStat(item, generateCurrentSpm("goodsunit"), true)
                }

                // Supplies FavGoodsItemShowStrategy to the inner goods item holder.
                override fun providesGoodsItemShowStrategy(): GoodsItemShowStrategy {
                    return FavGoodsItemShowStrategy()
                }
            }
        )
    }

    /**
     * Outer row factory, where every row is a SimpleSelectViewHolder with GoodsFavActionCallback
     * as its action callback. It is lazy because it refers to internalGoodsFactory and to the
     * fragment itself.
     */
    private val goodsFactoryDelegate by lazy {
        ItemViewHolderFactory<IGoodsListBean>().apply {
            add(
                0, SimpleSelectViewHolder.getLayoutId(), SimpleSelectViewHolder::class.java,
                GoodsFavActionCallback(this@GoodsFavListFragment)
            )
            // Each new row holder gets the inner goods factory and two action items, share then
            // delete. This order gives the itemPosition values 0 and 1 that GoodsFavActionCallback
            // switches on.
            setOnViewHolderCreatedListener { i, iViewHolder ->
                if (iViewHolder is SimpleSelectViewHolder<*>) {
                    iViewHolder.attachInternalViewHolderFactory(0, internalGoodsFactory)
                    iViewHolder.initItemView(
                        SimpleSelectViewHolder.ActionItem("分享", "#FF8A05"),
                        SimpleSelectViewHolder.ActionItem("删除", "#FF3019")
                    )
                }
            }
        }
    }
    private val goodsFactory: ItemViewHolderFactory<IGoodsListBean>
        get() = goodsFactoryDelegate

    /**
     * Created in onInitView. Until then it is null, so closeOpened calls from the row callbacks
     * are skipped.
     */
    var touchHelper: ItemTouchHelperExtension? = null
    /**
     * Swipe callback shared with touchHelper; enableLiveData toggles its setSwipeEnabled.
     */
    private val callback = SwipeItemCallback(object : SwipeActionListener<IGoodsListBean?> {

        // 侧滑按钮展示时的曝光统计
        override fun onItemSwiped(
            vh: RecyclerView.ViewHolder, adapterPosition: Int, data: IGoodsListBean?
        ) {
            // When a row's buttons are revealed, logs exposure for both of them. It uses the same
            // position numbers as the clicks (1 for share, 2 for delete) and adapterPosition + 1
            // as the module position.
            goodsStat(data, generateCurrentSpm("hiddenbutton"), true, adapterPosition + 1, 1, "分享")
            goodsStat(data, generateCurrentSpm("hiddenbutton"), true, adapterPosition + 1, 2, "删除")
        }

        // Returns 0, the same type id under which the row holder is registered in goodsFactory.
        override fun itemType(): Int {
            return 0
        }
    })

    override fun onInitView(view: View) {
        super.onInitView(view)
        (this.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        touchHelper = ItemTouchHelperExtension(callback, SwipeDefaultConfig())
        touchHelper?.attachToRecyclerView(this.recyclerView)
        // A null or empty list shows the empty page, but setAll still receives the value.
        viewModel?.goodsOperateManage?.itemsLiveData?.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                showEmptyPage()
            }
            this.adapter.setAll(it)
        }
        viewModel?.goodsOperateManage?.positionLiveData?.observe(viewLifecycleOwner) {
            this.adapter.notifyItemChanged(it)
        }
        // A true value disables swiping, and any open row is closed in every case.
        viewModel?.goodsOperateManage?.enableLiveData?.observe(viewLifecycleOwner) {
            callback.setSwipeEnabled(!it)
            touchHelper?.closeOpened()
        }
        // Only a true value reloads the first page, and it does so without showing the loading
        // page.
        viewModel?.needRefreshLive?.observe(viewLifecycleOwner) {
            if (it == true) {
                loadFirstPage(isShowLoadingPage = false)
            }
        }
        // Closing the tips logs a cancel click, hides the tips layout and calls closeWxBindTips on
        // the view model.
        this.requireView().findViewById<ImageView>(UserCenterIds.TIPS_CLOSE).setOnClickListener {
            BizLogBuilder.createClick().setPageInfo(generateCurrentSpm("followwechat"), this)
                .addArg("item_type", "cancel").commit2()
            this.requireView().findViewById<ConstraintLayout>(UserCenterIds.TIPS_LAYOUT)
                .visibility = View.GONE
            viewModel?.closeWxBindTips()
        }
        viewModel?.bannerInfoLiveData?.apply {
            // Only onSuccess is set on this builder, so the empty, loading and error actions
            // invoked below keep ResultBuilder's own behaviour.
            var builder: ResultBuilder<BannerInfoDTO> = ResultBuilder<BannerInfoDTO>().apply {
                onSuccess {
                    // update view
                    val hasFavTab = viewModel?.checkVisibilityWxBindTips()
                    // The banner is filled and shown only when isDisplay is true and
                    // checkVisibilityWxBindTips returns true; otherwise the layout keeps its
                    // current visibility.
                    if (it?.isDisplay == true && hasFavTab == true) {
                        (this@GoodsFavListFragment.requireView().findViewById<TextView>(UserCenterIds.TIPS_TITLE)).text = it.bannerContent?.title
                        // 描述
                        (this@GoodsFavListFragment.requireView().findViewById<TextView>(UserCenterIds.TIPS_TEXT)).text = it.bannerContent?.text
                        // 头图
                        ImageUtils.displayImageWithDefaults(this@GoodsFavListFragment.requireView().findViewById<ImageLoadView>(UserCenterIds.TIPS_ICON), it.bannerContent?.icon)
                        // 按钮区域
                        if (!it.bannerContent?.buttonList.isNullOrEmpty()) {
                            // Only the first entry of buttonList supplies the button text and its
                            // target URL.
                            this@GoodsFavListFragment.requireView().findViewById<ButtonView>(UserCenterIds.TIPS_BUTTON)?.text = it.bannerContent?.buttonList?.get(0)?.text
                            this@GoodsFavListFragment.requireView().findViewById<ButtonView>(UserCenterIds.TIPS_BUTTON)?.setOnClickListener { _ ->
                                BizLogBuilder.createClick().setPageInfo(generateCurrentSpm("followwechat"), this@GoodsFavListFragment)
                                    .addArg("item_type", "ok").commit2()
                                Navigation.jumpTo(
                                    it.bannerContent?.buttonList?.get(0)?.url,
                                    null
                                )
                            }
                        }
                        // 更新可见性
                        this@GoodsFavListFragment.requireView().findViewById<ConstraintLayout>(UserCenterIds.TIPS_LAYOUT)?.visibility = View.VISIBLE

                        // Logs the banner exposure once it has been made visible.
                        BizLogBuilder.createShow().setPageInfo(generateCurrentSpm("followwechat"), this@GoodsFavListFragment).commit2()
                    }
                }
            }
            observe(viewLifecycleOwner) {
                // Converts each emission and dispatches it. A Success with a null result runs
                // emptyAction, and a Success with a result runs successAction. Loading, Error and
                // ErrorThrowable go to their matching actions, and any other type is ignored.
                val mtopChatListDataResult = ResponseConverter.convert(it)
                if (mtopChatListDataResult is ResponseResult.Success) {
                    val pageResult = mtopChatListDataResult.data?.result
                    if (null == pageResult) builder.emptyAction.invoke()
                    else builder.successAction.invoke(pageResult)
                } else if (mtopChatListDataResult is ResponseResult.Loading) builder.loadingAction.invoke()
                else if (mtopChatListDataResult is ResponseResult.Error || mtopChatListDataResult is ResponseResult.ErrorThrowable) builder.errorAction
                    .invoke(mtopChatListDataResult.code, mtopChatListDataResult.message)
            }
        }
    }

    override fun getBizLogPageName(): String =
        "collectionpage"

    /**
     * Builds a show or click event for one favourite, depending on isShow. modulePosition,
     * position, btnName and itemType are added only when non-null, and missing prices are logged
     * as 0.
     */
    fun goodsStat(
        item: IGoodsListBean?, spm: String, isShow: Boolean, modulePosition: Int? = null,
        position: Int? = null, btnName: String? = null, itemType: String? = null
    ) {
        val favBean: FavGoodsInfo? = item?.favGoodsInfo
        val goodBean = item?.goodListBean
        val flag = if (isShow) BizLogBuilder.createShow() else BizLogBuilder.createClick()
        flag.setPageInfo(spm, this@GoodsFavListFragment)?.let {
            it.addArg("game_name", goodBean?.getGame()?.value)
                .addArg("game_id", goodBean.getGame()?.valueId)
                .addArg("favorite_price", favBean?.favoritePrice ?: 0)
                .addArg("price", goodBean?.price ?: 0)
                .addArg("pid", goodBean?.goodsPromotionCategory?.fid)
                .addArg("goods_name", goodBean?.title)
                .addArg("goods_id", goodBean?.goodsId)
                .addArg("pricecut", favBean?.bargainPrice)
                .addArg("merchant_id", goodBean?.sellerId)
                .addArg("cname", goodBean?.goodsPromotionCategory?.secondCategoryName)
            position?.let { pos ->
                it.addArg("position", pos)
            }
            // Status 6 maps to one label and any status in MyFavoriteViewModel.OFF_SHELF maps to a
            // second. Every other status, including null, maps to the third label.
            it.addArg(
                "state", when (goodBean?.status) {
                    6 -> {
                        "已售完"
                    }

                    in MyFavoriteViewModel.OFF_SHELF -> {
                        "已下架"
                    }

                    else -> {
                        "可售"
                    }
                }
            )
            // collectionchange is the nested favoriteCount feature minus the favoriteCount stored
            // in favGoodsInfo. For example, a feature of "15" and a stored 12 give 3. A missing or
            // non-numeric feature counts as 0, and so does a missing stored count.
            val favNum = item?.favGoodsInfo?.favoriteCount ?: 0
            val changeFavNum = item?.goodListBean?.goodListBean?.features?.find { it?.featureType == "favoriteCount" }?.featureValue?.toIntOrNull()
                ?: 0
            it.addArg("collectionchange", changeFavNum - favNum)
            modulePosition?.let { mp ->
                it.addArg("modulePosition", mp)
            }
            btnName?.let { bn ->
                it.addArg("btn_name", bn)
            }
            itemType?.let { bn ->
                it.addArg("item_type", bn)
            }
            // Sends the event; nothing is committed when setPageInfo returns null.
            it.commit2()
        }
    }
}
