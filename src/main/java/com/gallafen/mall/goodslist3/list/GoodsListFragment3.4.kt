package com.gallafen.mall.goodslist3.list

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.ext.getSpm
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goodslist3.dialog.NoFindGoodsSubscribeDialog
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.mall.goodslist3.guide.GoodsListGuideCoordinator
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.main.GoodsListParamsMapper
import com.gallafen.mall.goodslist3.menu.GoodsListMenuComponent
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.gallafen.mall.image.preload.BoundedImageDiskPreloader
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.operation.api.FloatBallBean
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ToastUtils
import app.GlobalContext
import AppLog.Logger3
import goodsparams.bundleToParams

class GoodsListFragment3 : LiveDataPaginationFragment<TypeEntry<*>>(), GoodsListHost,
    AppBarLayout.OnOffsetChangedListener {

    private val gameIndexViewModel: GameIndexViewModel?

    private var guideCoordinator: GoodsListGuideCoordinator? = null
    private var menuComponent: GoodsListMenuComponent? = null

    private var bigImageDiskPreloader: BoundedImageDiskPreloader? = null
    /**
     * -1 means there is no anchor yet; every reset path sets it back to this value together with
     * the direction.
     */
    private var lastBigImagePreloadAnchor = -1
    private var lastBigImagePreloadDirection: BigImagePreloadDirection? = null

    /**
     * Preloads big images for one page, replacing whatever was queued before. A null page leaves
     * the current queue untouched. On page 1 the first three images are skipped, then at most 15
     * are queued: 20 URLs on page 1 become 17 after the skip and 15 after the cap.
     */
    private fun replaceBigImagePreloadPage(page: PaginationData<TypeEntry<*>>?) {
        page ?: return
        val pageIndex = page.page
        val urls = resolveBigImageUrls(
            (page.contents.orEmpty())
                .asSequence()
                .filter { it.data is IGoodsListBean }
                .mapNotNull { it.data as? IGoodsListBean }
                .toList()
        ).let { baseUrls ->
            // the first page skips its first three images
            if (pageIndex == 1) baseUrls.drop(3) else baseUrls
        }
        bigImageDiskPreloader?.prefetchReplacing(urls.take(15))
    }

    private fun resetBigImagePreloadAnchor() {
        lastBigImagePreloadAnchor = -1
        lastBigImagePreloadDirection = null
    }

    /**
     * An empty list or a missing goods service both yield no URLs.
     */
    private fun resolveBigImageUrls(beans: List<IGoodsListBean>): List<String> {
        if (beans.isEmpty()) {
            return emptyList()
        }
        return getGoodsService()?.resolveGoodsBigImageUrls(beans) ?: emptyList()
    }

    /**
     * 判断是否需要显示广告
     */
    private fun shouldShowAdPopup(): Boolean {
        val currentDate = getCurrentDateString()
        // The empty default stands for "never shown". updateLastDisplayDate writes the same key,
        // so both must keep the same name and date format.
        val lastDate = GlobalContext.getInstance().storage.get("last_ad_display_date", "")
        // 如果从未显示过，或上次显示日期不同于今天，则返回true
        return lastDate.isNullOrEmpty() || lastDate != currentDate
    }

    private fun showSubscribeTipsDialog(floatBallBean: FloatBallBean?) {
        if (floatBallBean != null) {
            NoFindGoodsSubscribeDialog(requireContext(),
                floatBallBean,
                object : NoFindGoodsSubscribeDialog.DialogListener {
                    override fun onShown(hasFilter: Boolean) {
                        getGoodsListViewModel().getGoodsStat(
                            true, "subscribe_panel_exp", this@GoodsListFragment3
                        )?.addArg("filter_type", if (hasFilter) "1" else "2")
                            ?.addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                            ?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                            ?.commit2()
                    }

                    override fun onConfirm(dialog: NoFindGoodsSubscribeDialog, type: Int) {
                        // Type 1 is the subscribe button, and its label follows the current
                        // subscription state. Any other type is the filter button. The label is
                        // only sent as btn_name.
                        val text =
                            if (type == 1) {
                                if (floatBallBean.subscribeStatus) "订阅管理" else "开启订阅"
                            } else {
                                "前往筛选"
                            }
                        getGoodsListViewModel().getGoodsStat(
                            false, "subscribe_panel_clk", this@GoodsListFragment3
                        )
                            ?.addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                            ?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                            ?.addArg("btn_name", text)
                            ?.commit2()
                        if (type == 1) {
                            val loginService = ServiceLocator.getService(ILoginService::class.java)
                            // If no login service is found, the subscribe action runs directly
                            // without a login check.
                            if (loginService != null && !loginService.isLogin) {
                                ToastUtils.showToastText("请先登录")
                                // handleSubscribe runs only after login succeeds, and it reads
                                // subscribeStatus from the same bean the dialog was built with.
                                UserLoginHelper.loginThen { handleSubscribe(dialog) }
                            } else {
                                handleSubscribe(dialog)
                            }
                        } else {
                            dialog.dismiss()
                            // 跳转到筛选
                            getGoodsListMenuViewModel3().gotoTabGoodsOptionFragment(0)
                        }
                    }

                    override fun onDismissed(type: Int) {
                        // Only dismissals of type 1 are logged, as a "close" click.
                        if (type == 1) {
                            getGoodsListViewModel().getGoodsStat(
                                false, "subscribe_panel_clk", this@GoodsListFragment3
                            )?.addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                                ?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                                ?.addArg("btn_name", "close")
                                ?.commit2()
                        }
                    }

                    fun handleSubscribe(dialog: NoFindGoodsSubscribeDialog) {
                        if (floatBallBean.subscribeStatus) {
                            // 跳转到订阅管理页面
                            dialog.dismiss()
                            Navigation.jumpTo(
                                floatBallBean.subscribeManagerUrl,
                                Bundle.EMPTY
                            )
                        } else {
                            getGoodsListViewModel().subscribeOptions(floatBallBean, dialog)
                        }
                    }
                }).show()
        }
    }

    private fun updateLastDisplayDate() {
        val currentDate = getCurrentDateString()
        GlobalContext.getInstance().storage.put("last_ad_display_date", currentDate)
    }

    override fun generateGoodsStatBuilder(
        isShow: Boolean, block: String, position: String?
    ): BizLogBuilder {
        val bizLogBuilder = GoodsListStatUtils2.createStatBuilder(
            getGoodsListMenuViewModel3().mOptionParams, isShow, null, isGameIndex(), false
        )
        bizLogBuilder.putArgIfNotEmpty(
            "tab_name", getGoodsListMenuViewModel3().mOptionParams.cIdName
        )
        bizLogBuilder.setPageDetails(
            getBizLogPageName(), buildSpmRaw(getBizLogPageName(), block, position), "", ""
        )
        return bizLogBuilder
    }

    override fun getPageViewExtArgs(): Map<String, Any?> {
        val args = LinkedHashMap<String, Any?>()
        args["k5"] = "goods_list3"
        if (isGameIndex()) {
            args["k6"] = "game_index"
        }
        // A null gameId becomes the string "null" here, not a missing key.
        args["game_id"] = gameIndexViewModel?.mOptionParams?.gameId.toString()
        return args
    }

    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<TypeEntry<*>>>> {
        return getGoodsListViewModel().goodsPaginationLive().map { data ->
            val params = getGoodsListMenuViewModel3().filterParams.value

            // 刷新筛选项显示
            if (data is ResponseResult.Success && params != null) {
                refreshHotWord(params, data.data?.contents)
                // Condition tags are refreshed only when the selected category enables them;
                // otherwise refreshFilter gets null instead of the params.
                if (gameIndexViewModel?.selectedCategory?.enableConditionTagList == true) {
                    refreshFilter(params)
                } else {
                    refreshFilter(null)
                }
            }

            // 显示顶部菜单
            if (data is ResponseResult.Success || data is ResponseResult.Error) {
                getDropDownMenu()?.visibility = View.VISIBLE
            }
            if (data is ResponseResult.Success) {
                // A first page means a fresh load or refresh, so the anchor is cleared before the
                // new page is queued.
                if (data.data?.page == 1) {
                    resetBigImagePreloadAnchor()
                }
                replaceBigImagePreloadPage(data.data)
                // The guide is posted to the list's queue rather than run inside this mapping, so
                // it runs after the new page has been delivered.
                recyclerView?.post(GuideRunnable(this))
            }
            data
        }
    }

    /**
     * An active guide consumes back first, then an open menu; only when neither does back reach
     * the base class.
     */
    override fun onBackPressed(): Boolean {
        if (guideCoordinator?.isGuideActive() == true) {
            return true
        }
        // 关闭筛选等菜单
        if (menuComponent?.closeMenuIfOpen() == true) {
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Pending preloads and the anchor are dropped when backgrounded, so preloading starts from
     * scratch on return.
     */
    override fun onBackground() {
        super.onBackground()
        bigImageDiskPreloader?.reset()
        resetBigImagePreloadAnchor()
        // 关掉选项
        menuComponent?.closeMenu(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = getInitialOptionParams().bundleToParams()
        Logger3.log("GameIndexTag: bundleToParams: $params")
        getGoodsListViewModel().initSpm(
            this.getSpm(),
            this.getBizLogPageName(),
            params.queryId,
            isGameIndex(),
            params.gameId,
            getBundleWrapper().getString("fcid")
        )
        // A request that arrives with keywords is marked fromSlip before the view model reads it.
        getGoodsListViewModel().initParams(params.also {
            if (it.selectedKeywords.isNotEmpty()) it.fromSlip = true
        })
        // This runs after initSpm and initParams have read their values from the bundle.
        GoodsListParamsMapper.removeParamKeys(getBundleWrapper().getBundle())
    }

    override fun onDestroyView() {
        // Work tied to the view is cancelled and released before super tears the view down.
        getGoodsListViewModel().cancelHotOptionsRefresh()
        bigImageDiskPreloader?.reset()
        bigImageDiskPreloader = null
        resetBigImagePreloadAnchor()
        guideCoordinator?.release()
        guideCoordinator = null
        super.onDestroyView()
    }
}
