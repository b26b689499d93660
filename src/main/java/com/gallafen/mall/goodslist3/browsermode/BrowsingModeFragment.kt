/*
 * Shows a browsing page with a header image, a four-column grid of game entrances, and game tabs
 * that drive a pager of goods lists. When the view is created, the fragment wires the views,
 * observes BrowsingModeViewModel and asks it to load, and the loaded BrowsingModeInfo fills the
 * images, the grid, the pager and the tabs. Each way out of the page goes through
 * checkBrowsingPrivacy: a tapped entrance, the main button, or a goods card tap from the event
 * bus. If privacy is already agreed it continues at once; otherwise it shows a privacy dialog
 * first. Continuing either hands the URL to a shared ViewModel (when privacyMode is set) or
 * navigates directly. privacyMode also turns the back key into a double-press exit to the home
 * screen.
 */
package com.gallafen.mall.goodslist3.browsermode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.google.android.material.appbar.AppBarLayout
import logging.AppLog
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.base.uikit.widget.StateView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.event.OnGoodsEvent
import com.gallafen.mall.goodslist3.bean.browsingmode.BrowsingModeInfo
import com.gallafen.mall.goodslist3.bean.browsingmode.GameEntranceInfo
import com.gallafen.mall.goodslist3.bean.browsingmode.GameSelectInfo
import com.gallafen.mall.goodslist3.browsermode.goodslist.GoodsPagingFragment
import com.gallafen.mall.goodslist3.browsermode.vh.GameEntranceViewHolder
import com.gallafen.mall.goodslist3.browsermode.vh.GameSelectTabViewHolder
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.utils.ViewModelUtils
import com.gallafen.mall.viewmodel.AppUserGrowthPullUpViewModel
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.noober.background.view.BLFrameLayout
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import nav.PageRouter
import kotlin.math.abs

class BrowsingModeFragment : BaseDataFragment() {

    /**
     * Obtained through ViewModelProvider on this fragment, so the same instance and its loaded
     * data survive configuration changes; it is created lazily on first use in initObservers or
     * loadBrowsingModeData.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(BrowsingModeViewModel::class.java)
    }
    /**
     * Assigned in initViews and later fed the tab data and the pager in showPageData;
     * GameSelectTabListener reads item data back from it.
     */
    private var gameSelectTabLayout: RecyclerTabLayout<GameSelectInfo>? = null
    private var gameListAdapter: RecyclerViewAdapter<GameEntranceInfo>? = null
    /**
     * Decides what happens after privacy is agreed (store the URL vs navigate) and whether back
     * needs a double press.
     */
    private var privacyMode = false

    override fun getContentLayout(): Int {
        return ResourceIdsBlockTwo.goodslist3_activity_browsing_mode
    }

    override fun getHostActivity(): Class<*> {
        return MainHostActivity::class.java
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored state takes precedence over the launch arguments, so the flag saved in
        // onSaveInstanceState under the same key wins after recreation.
        privacyMode = (savedInstanceState ?: bundleArguments).getBoolean(PARAMS_NORMAL_MODE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PARAMS_NORMAL_MODE, privacyMode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initViews must create gameListAdapter and the tab layout before the
        // observers can deliver data into them, and observers must be registered before loading so
        // no result is missed.
        initViews()
        initObservers()
        loadBrowsingModeData()
    }

    override fun onInitView(view: View) {
    }

    private fun initViews() {
        // 页面错误重试
        view?.findViewById<StateView>(ResourceIdsBlockOne.browsing_mode_state_view)?.setOnErrorToRetryClickListener {
            loadBrowsingModeData()
        }
        // 游戏推荐列表
        val typeFactory = ItemViewHolderFactory<GameEntranceInfo>().apply {
            // View type 0 is the only type registered, so every grid item uses
            // GameEntranceViewHolder.
            add(0, GameEntranceViewHolder.getLayoutId(), GameEntranceViewHolder::class.java, object : GameEntranceViewHolder.OnItemClickListener2 {
                override fun onItemClick(position: Int, data: GameEntranceInfo?) {
                    if (data != null) {
                        // 埋点：
                        BizLogBuilder.createClick()
                            .setPageInfo(generateCurrentSpm(if (data.newGameId != GAME_ID_MORE) "hotgame_clk" else "moregame_clk"), this@BrowsingModeFragment)
                            .addArg("game_name", data.gameName)
                            .addArg("game_id", data.newGameId)
                            .commit2()
                        // For the "more" entry no game is passed on, so onBrowsingModeHandle
                        // neither registers a selected game nor adds the game tab arguments.
                        val selectGameItem = if (data.newGameId != GAME_ID_MORE) {
                            SimpleGameItem(data.newGameId, data.gameName, data.gameIconUrl)
                        } else {
                            null
                        }
                        checkBrowsingPrivacy(PageRouter.getIndexPage().toUri().toString(), selectGameItem)
                    }
                }
            })
        }
        gameListAdapter = RecyclerViewAdapter(requireContext(), typeFactory)
        view?.findViewById<RecyclerView>(ResourceIdsBlockOne.entrance_list)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(ResourceIdsBlockOne.entrance_list)?.layoutManager = GridLayoutManager(requireContext(), 4)
        view?.findViewById<RecyclerView>(ResourceIdsBlockOne.entrance_list)?.adapter = gameListAdapter
        // 分类Tab列表
        gameSelectTabLayout = findViewById<RecyclerTabLayout<GameSelectInfo>>(ResourceIdsBlockOne.game_tab_layout)
        gameSelectTabLayout?.onTabSelectedListener = GameSelectTabListener()

        // The tip bar is sized to the status bar so it sits exactly over it on this immersive
        // page.
        view?.findViewById<FrameLayout>(ResourceIdsBlockOne.top_tip)?.layoutParams?.height = DeviceUtils.getStatusBarHeight()
        // An empty listener makes the bar clickable, so it absorbs taps instead of letting them
        // reach views underneath.
        view?.findViewById<FrameLayout>(ResourceIdsBlockOne.top_tip)?.setOnClickListener {}
        // Fades the tip bar in as the app bar collapses: for example, an offset of -150 with a
        // total scroll range of 300 gives alpha 0.5, and full collapse gives 1.
        view?.findViewById<AppBarLayout>(ResourceIdsBlockOne.app_bar_layout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val alpha = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            view?.findViewById<FrameLayout>(ResourceIdsBlockOne.top_tip)?.alpha = alpha
        })

        view?.findViewById<BLFrameLayout>(ResourceIdsBlockOne.handle_button)?.setOnClickListener {
            // 埋点：点击按钮
            BizLogBuilder.createClick()
                .setPageInfo(generateCurrentSpm("homepage_clk"), this)
                .addArg("button", "agree")
                .addArg("item_type", 1)
                .commit2()
            // 跳转首页
            checkBrowsingPrivacy(PageRouter.getIndexPage().toUri().toString())
        }
    }

    /**
     * CLEAR_TOP with the HOME category sends the user to the device home screen; if no activity
     * can handle it, the host activity is finished instead.
     */
    private fun goToLauncher() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } catch (e: Exception) {
            AppLog.error("goToLauncher", e)
            activity?.finish()
        }
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private var lastClickTime = 0L
    override fun onBackPressed(): Boolean {
        return if (privacyMode) {
            // Two presses within 1000 ms leave the page: a press at 5000 ms stores the time and
            // toasts, and a second at 5600 ms (600 < 1000) goes to the launcher. A second press at
            // 6200 ms instead restarts the window. Returning true consumes back in privacy mode
            // either way.
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                goToLauncher()
            } else {
                lastClickTime = System.currentTimeMillis()
                ToastUtils.showToastMessage("再次点击退出")
            }
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun getBizLogPageName(): String {
        return "browse_mode"
    }

    private fun initObservers() {
        viewModel.pageStateLiveData.observe(viewLifecycleOwner) {
            when(it) {
                // Other states are ignored, leaving the current display unchanged.
                StateView.ContentState.LOADING -> showLoading()
                StateView.ContentState.ERROR -> showError()
                StateView.ContentState.CONTENT -> showContent()
                else -> {}
            }
        }
        viewModel.pageDataLiveData.observe(viewLifecycleOwner) {
            // loadComplete runs before the views are filled so the page leaves its loading state
            // before content is bound.
            loadComplete()
            showPageData(it)
        }
        DiablobaseEventBus.getInstance().getLiveDataObservable(OnGoodsEvent::class.java).observe(viewLifecycleOwner) {
            val goodsListBean = it.goodsListBean
            // Exposure events are only logged; click events are also logged and then open the
            // goods detail page.
            if (it.expEvent) {
                //曝光
                BizLogBuilder.createShow()
                    .setPageInfo(generateCurrentSpm("item_exp"), this)
            } else {
                //点击
                BizLogBuilder.createClick()
                    .setPageInfo(generateCurrentSpm("item_card_clk"), this)
            }.addArg("game_name", it.gameName)
                .addArg("game_id", it.gameId)
                .addArg("goods_id", goodsListBean.goodsId)
                .commit2()
            if (!it.expEvent) {
                // The SEO detail URL is used when it is non-empty, otherwise the plain detail URL.
                val cardUrl = if (!goodsListBean.detailUrlSeo.isNullOrEmpty()) goodsListBean.detailUrlSeo else goodsListBean.detailUrl
                checkBrowsingPrivacy(cardUrl, SimpleGameItem(it.gameId, it.gameName, it.gameIconUrl))
            }
        }
    }

    /**
     * Shows loading right away rather than waiting for the ViewModel's state; the error view's
     * retry also comes through here.
     */
    private fun loadBrowsingModeData() {
        showLoading()
        viewModel.loadPageData()
    }

    private fun onBrowsingModeHandle(url: String?, gameItem: SimpleGameItem?) {
        // The selected game, possibly null, is handed to the onboarding service before either
        // branch runs, so it is recorded whether the URL is stored or opened.
        ServiceLocator.getService(IOnBoardService::class.java)?.addSelectedGameAuto(gameItem)
        if (privacyMode) {
            // In privacy mode the page does not navigate itself; the URL is left on the shared
            // AppUserGrowthPullUpViewModel for later use.
            ViewModelUtils.getViewModel(AppUserGrowthPullUpViewModel::class.java)?.setBrowsingModeLaunchUrl(url)
        } else {
            try {
                val bundle = Bundle().apply {
                    if (gameItem != null) {
                        putString("tab", "game_index")
                        // For a game item with gameId "123", the bundle carries tab "game_index"
                        // and gameId 123L. A null gameId becomes 0L, and an unparsable one throws
                        // and is caught below, so no jump happens.
                        putLong("gameId", gameItem.gameId?.toLong() ?: 0L)
                    }
                }
                Navigation.jumpTo(url, bundle)
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }
    }

    /**
     * Public entry for every navigation from this page; gameItem defaults to null for links not
     * tied to a game.
     */
    fun checkBrowsingPrivacy(url: String?,
                             gameItem: SimpleGameItem? = null) {

        val privacyService = ServiceLocator.getService(IPrivacyServiceNew::class.java)
        // Proceeds immediately only when the privacy service exists and reports agreement;
        // otherwise the user must confirm in the dialog first.
        if (privacyService != null && privacyService.isAgreePrivacy()) {
            onBrowsingModeHandle(url, gameItem)
        } else {
            privacyService?.showBrowsingPrivacyDialog(requireActivity(), {
                // 确定
                popFragment(true)
                onBrowsingModeHandle(url, gameItem)
                // 埋点：点击同意
                BizLogBuilder.createClick()
                    .setPageInfo(generateCurrentSpm("window_button_clk"), this)
                    .addArg("button", "agree")
                    .addArg("item_type", 1)
                    .commit2()
            }, {
                // 取消
                BizLogBuilder.createClick()
                    .setPageInfo(generateCurrentSpm("window_button_clk"), this)
                    .addArg("button", "disagree")
                    .addArg("item_type", 0)
                    .commit2()
            })
            // Logs the dialog exposure right after requesting the dialog, independent of the
            // user's later choice.
            BizLogBuilder.createShow()
                .setPageInfo(generateCurrentSpm("window_exp"), this)
                .commit2()
        }
    }

    /**
     * Fills the screen width and keeps the image's aspect ratio, defaulting to square when either
     * size is missing: 750×375 gives ratio 2, so on a 1080-pixel-wide screen the height is 540.
     */
    private fun setImageSize(imageWidth: Int?, imageHeight: Int?, lp: ViewGroup.LayoutParams) {
        val ratio = if (imageWidth == null || imageHeight == null) {
            1.0f
        } else {
            imageWidth * 1.0f / imageHeight
            }
        val screenWidth = DeviceUtils.getCurrentScreenWidth()
        lp.width = screenWidth
        lp.height = ((screenWidth) / ratio).toInt()
    }

    private fun setupPager(gameSelectInfoList: List<GameSelectInfo>, firstPageData: List<GoodsListBean>?) {
        // A new adapter replaces any previous one each time page data arrives, so the pages are
        // rebuilt from the new tab list.
        view?.findViewById<ViewPager2>(ResourceIdsBlockOne.goods_pager)?.adapter = GamePagerAdapter(gameSelectInfoList, firstPageData, childFragmentManager, lifecycle)
    }

    private fun showPageData(info: BrowsingModeInfo) {
        // Each section is updated only when its part of the response is non-null; missing parts
        // keep whatever the view already shows.
        info.topImage?.let {
            val imageView = view?.findViewById<ImageLoadView>(ResourceIdsBlockOne.activity_title)
            imageView?.layoutParams?.let { lp ->
                setImageSize(it.imageWidth, it.imageHeight, lp)
            }
            imageView?.setImageUrl(it.imageUrl)
        }
        info.tipsImage?.let {
            val imageView = view?.findViewById<ImageLoadView>(ResourceIdsBlockOne.tips_image)
            imageView?.layoutParams?.let { lp ->
                setImageSize(it.imageWidth, it.imageHeight, lp)
            }
            imageView?.setImageUrl(it.imageUrl)
        }
        info.gameSelectInfoList?.let {
            gameListAdapter?.setAll(it)
        }
        info.selectInfoList?.let {
            // The pager must get its adapter before the tab layout is set up with it, so the tabs
            // bind to a pager that already has pages; null goods entries are dropped from the
            // first-page data.
            setupPager(it, info.goodsList?.filterNotNull())
            gameSelectTabLayout?.setup(GameSelectTabViewHolder.getLayoutId(), GameSelectTabViewHolder::class.java, view?.findViewById<ViewPager2>(ResourceIdsBlockOne.goods_pager))
            gameSelectTabLayout?.setData(it)
        }
    }

    /** Logs the tap on a game tab; the tab layout itself restyles the tabs and moves the pager. */
    inner class GameSelectTabListener : RecyclerTabLayout.OnTabSelectedListener {
        /**
         * Item data is read null-safely, so a missing item is still logged, with null name and id.
         */
        override fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?) {
            val info = gameSelectTabLayout?.getItemData(selected)
            BizLogBuilder.createClick()
                .setPageInfo(generateCurrentSpm("game_tab_clk"), this@BrowsingModeFragment)
                .addArg("game_name", info?.gameName)
                .addArg("game_id", info?.newGameId)
                .commit2()
        }
    }

    /**
     * Pages are owned by the fragment's child FragmentManager and lifecycle, so they are created
     * and restored with this fragment rather than the activity.
     */
    class GamePagerAdapter(val list: List<GameSelectInfo>, val firstPageData: List<GoodsListBean>?, fragmentManager: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun createFragment(position: Int): Fragment {
            // Each tab gets its own GoodsPagingFragment, told which game it shows through the
            // GameSelectInfo parcelable at the same position.
            return GoodsPagingFragment().apply {
                val bundle = Bundle().apply {
                    putParcelable("params_game_select_info", list[position])
                }
                arguments = bundle
            }
        }
    }

    companion object {
        /**
         * The same key is used to read the launch arguments and to save and restore the flag
         * across recreation.
         */
        const val PARAMS_NORMAL_MODE = "param_privacy_mode"
        /**
         * Entrance id that marks the "more games" item rather than a real game.
         */
        private const val GAME_ID_MORE = "-1"
    }
}
