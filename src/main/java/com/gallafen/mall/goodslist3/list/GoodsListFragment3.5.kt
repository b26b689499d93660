package com.gallafen.mall.goodslist3.list

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.observeState
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.guide.GoodsListGuideCoordinator
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListAction
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.menu.GoodsListMenuComponent
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.ui.list.JumpAction
import com.gallafen.mall.image.preload.BoundedImageDiskPreloader
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import logging.AppLog

class GoodsListFragment3 : LiveDataPaginationFragment<TypeEntry<*>>(),
    GoodsListHost,
    AppBarLayout.OnOffsetChangedListener {

    val gameIndexViewModel: GameIndexViewModel?

    private var guideCoordinator: GoodsListGuideCoordinator? = null
    private var menuComponent: GoodsListMenuComponent? = null

    private var mLastVisibleItemPos: Int = 0
    private var bigImageDiskPreloader: BoundedImageDiskPreloader? = null

    private var hasLoadData = false
    private var lastCommandKeyword: String? = null
    private var lastCommandKeywordType: String? = null

    override fun onInitView(view: View) {
        bigImageDiskPreloader = BoundedImageDiskPreloader()
        // Assigned before super.onInitView, so the voucher preparer is already in place while the
        // base setup runs.
        goodsListViewModel.voucherRequestPreparer = goodsListMenuViewModel3::syncVoucherContext
        super.onInitView(view)
        goodsListViewModel.voucherOptions.observe(viewLifecycleOwner) { pair ->
            goodsListMenuViewModel3.observeVoucherOptions(
                pair.first,
                pair.second,
                goodsListViewModel.getParams()
            )
        }
        goodsListViewModel.hotOptionsChanged.observe(viewLifecycleOwner) { result ->
            val index = goodsListAdapter.dataList.indexOfFirst {
                // Rows are matched by identity, so only the row holding this exact result object
                // is refreshed, not one holding an equal copy.
                it.itemType == 10009 && it.entry === result
            }
            if (index >= 0) {
                goodsListAdapter.notifyRecyclerViewItemChanged(index)
            }
        }

        goodsListMenuViewModel3.filterParams.observe(this) {
            refreshHotWord(it, goodsListAdapter.dataList)
        }
        activity?.let { act ->
            val goodsListContainer = mRootView?.findViewById<FrameLayout>(R.id.containerView) ?: return
            val drop = mRootView?.findViewById<DropOptionMenu>(R.id.dropDownMenu) ?: return
            menuComponent = GoodsListMenuComponent(
                act,
                goodsListContainer,
                drop,
                viewLifecycleOwner,
                goodsListMenuViewModel3,
                tabStateViewModel,
                tabStateScopeId,
                tabCategoryId,
                tabGeneration
            ).also { it.setPendingOptionJump(enableConditionSubscribe()) }
            val menu = menuComponent
            val menuView = dropDownMenu
            if (menu != null && menuView != null) {
                // The coordinator exists only when both the menu component and the drop-down view
                // exist. Otherwise the retry observers below do nothing.
                guideCoordinator = GoodsListGuideCoordinator(
                    this,
                    menuView,
                    menu,
                    goodsListMenuViewModel3,
                    goodsListMenuViewModel3.mOptionParams.gameId
                )
            }
        }
        // Showing the guide needs both configs. Whichever arrives last triggers the retry.
        goodsListMenuViewModel3.newUserGuideConfig.observe(viewLifecycleOwner) {
            guideCoordinator?.retryShowIfNeeded()
        }
        goodsListMenuViewModel3.priceOptionConfigReady.observe(viewLifecycleOwner) {
            guideCoordinator?.retryShowIfNeeded()
        }
        goodsListViewModel.setEnableConditionSubscribe(enableConditionSubscribe())
        goodsListViewModel.scrollPosLive().observe(this) {
            it?.let { pos ->
                val entry = goodsListAdapter.dataList.getOrNull(pos)?.entry
                if (entry is GoodsListBean) {
                    entry.hasVisit = true
                }
                goodsListAdapter.notifyRecyclerViewItemChanged(pos)
                scrollToPosition(pos)
            }
        }
        goodsListMenuViewModel3.goodsListParams.observe(viewLifecycleOwner) {
            it?.let {
                // The subscribe fields are cleared before initParams, so a new filter query never
                // carries an earlier subscription's type or condition id.
                it.subscribeType = ""
                it.subscribeConditionId = ""
                goodsListMenuViewModel3.syncVoucherContext()
                goodsListViewModel.initParams(it)
                AppLog.info("GoodsListFragment3 GameIndexViewModel goodsListParams ${goodsListViewModel.getParams()}")
                // hasLoadData is set before loadFirstPage, so it is already true while the first
                // page loads.
                hasLoadData = true
                loadFirstPage(true)
            }
        }
        goodsListMenuViewModel3.subscribeGroup.observe(viewLifecycleOwner) {
            goodsListAdapter.dataList.forEachIndexed { index, news ->
                if (news.itemType == 10016) {
                    val data = (news.entry as? EmptySubscribeGroup)
                    if (data != null && data.conditionId == it?.conditionId) {
                        data.subscribe = it.subscribe
                        goodsListAdapter.notifyRecyclerViewItemChanged(index)
                    }
                }
            }
        }
        goodsListViewModel.removeGoodsStartLiveData.observe(this) { itemStart ->
            if (itemStart in 1..<goodsListAdapter.dataList.size) {
                goodsListAdapter.setAll(goodsListAdapter.dataList.subList(0, itemStart).toList())
            }
            goodsListViewModel.goodsListSizeLiveData.observe(this) { }
        }
        goodsListViewModel.feedbackEntranceLiveData.observe(this) {
            val contentContainer = findViewById<ViewGroup>(R.id.goods_list_operation_float_layout)
            when {
                // A null entrance clears and hides the float layout. A non-null one while
                // shouldShowAdPopup() is false leaves it as it is.
                it == null -> {
                    contentContainer?.removeAllViews()
                    contentContainer?.setGone()
                }
                shouldShowAdPopup() ->
                    ServiceLocator.getService(IOperationService::class.java).getOperationFloatBall(
                        contentContainer,
                        this,
                        it,
                        FloatBallShowListener(it, this),
                        FloatBallCloseListener(this)
                    )
            }
        }
        goodsListViewModel.goodsSearchDeliverResultLiveData.observe(this) {
            // A subscription is saved only when condition subscribe is enabled and the search
            // returned a condition id.
            if (enableConditionSubscribe() && it?.searchConditionId != null) {
                val dto = GoodsListSearchSubscribeDTO()
                dto.conditionId = it.searchConditionId
                dto.fcid = goodsListMenuViewModel3.mOptionParams.categoryId
                dto.platformId = goodsListMenuViewModel3.mOptionParams.platformId
                dto.goodsListParams3 = goodsListMenuViewModel3.mOptionParams.copy()
                subscribeGoodsOptionViewModel.saveListSubscribe(dto)
            }
        }

        //指令搜索
        goodsListViewModel.commandOutcomeLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is JumpAction.Jump -> {
                    // Jump and Noop restore pagination before reporting, because neither result
                    // loads goods into this list. Empty does not restore it.
                    restorePaginationAfterExternalFirstPageAborted()
                    it.jumpInfo.jumpVal?.let { url -> gameIndexViewModel?.onCommandSearchResult(GoodsListAction.OpenUrl(url)) }
                }

                is JumpAction.Empty ->
                    lastCommandKeyword?.let { keyword ->
                        goodsListMenuViewModel3.syncKeywordSilently(keyword, lastCommandKeywordType)
                        gameIndexViewModel?.onCommandSearchResult(GoodsListAction.GoodsLoaded(keyword, lastCommandKeywordType))
                    }

                is JumpAction.Noop -> {
                    restorePaginationAfterExternalFirstPageAborted()
                    gameIndexViewModel?.onCommandSearchResult(GoodsListAction.Empty)
                }
            }
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is androidx.recyclerview.widget.LinearLayoutManager) {
                    val firstPos = layoutManager.findFirstVisibleItemPosition()
                    mLastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                    // dy is 0 on layout-triggered callbacks, which give no direction, so preload
                    // priority is left unchanged.
                    if (dy != 0) {
                        val scrollDirection = if (dy > 0) BigImagePreloadDirection.DOWN else BigImagePreloadDirection.UP
                        prioritizeBigImagePreload(scrollDirection)
                    }
                    // The go-to-top button appears once the first visible position is past 2. The
                    // topfast stat call runs on every such scroll event, not once.
                    if (firstPos > 2) {
                        goodsListViewModel.goodsStat(true, "topfast", this@GoodsListFragment3, "topfast")
                        ivGoTop?.visibility = View.VISIBLE
                    } else {
                        ivGoTop?.visibility = View.GONE
                    }
                }
            }
        })

        ivGoTop?.setOnClickListener {
            scrollToTop()
        }

        goodsListViewModel.floatingBallDTO.observeState(viewLifecycleOwner) {
            j {
                it?.let { dto ->
                    floatBoll?.let { view ->
                        view.setVisible()
                        ImageUtils.loadImage(view, dto.imgUrl)
                    }
                    floatBoll?.visibility = View.VISIBLE
                    // The exposure stat is committed each time a DTO arrives. The click stat is
                    // committed on every click before navigating.
                    val entry = goodsListViewModel.getGoodsStat(true, "vip", this@GoodsListFragment3)
                    entry?.commit2()
                    floatBoll?.setOnClickListener {
                        val stat = goodsListViewModel.getGoodsStat(false, "vip", this@GoodsListFragment3)
                        stat?.commit2()
                        Navigation.jumpTo(dto.targetUrl, null)
                    }
                }
            }
        }
        goodsListViewModel.goodsPriceTrendLiveData.observe(this) {
            goodsListAdapter.dataList.apply {
                add(
                    if (it.first > size) {
                        size
                    } else {
                        it.first
                    },
                    TypeEntry(it.second, 11)
                )
            }
        }
        goodsListViewModel.goodsPriceTrendSubscribeStatusChangedLiveData.observe(this) {
            goodsListAdapter.dataList.apply {
                forEachIndexed { index, entry ->
                    if (entry.itemType == 11) {
                        notifyItemRangeChanged(index, 1)
                        // Only the first type-11 row is refreshed; return@apply ends the scan
                        // after it.
                        return@apply
                    }
                }
            }
        }
    }

    private companion object

}
