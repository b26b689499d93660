/*
 * Drives the home screen: on view init it fits the top bar to the status bar, may grey the root
 * view, builds a multi-type RecyclerView adapter and subscribes to LiveData from the
 * MainViewModel3 that the main service holds. Those observers fill the list, rebuild the row of
 * shortcut icons and restyle the search bar, top image and slogan from skin config, falling back
 * to bundled resources when a value is empty or a load fails. Tapping a game either opens the
 * search page, whose returned SimpleGameItem is added to the selected games before the index page
 * opens on its game_index tab, or adds the tapped game directly. Exposure and click statistics go
 * through HomeStatReporter with a per-item hash key. Home data is reloaded on login or logout
 * notifications and on foreground refresh.
 */
package com.gallafen.mall.main3.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.DensityUtils
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.bean.GameOS
import com.gallafen.mall.main.api.IMainService3
import com.gallafen.mall.main3.MainService3
import com.gallafen.mall.main3.bean.GameBean
import com.gallafen.mall.main3.bean.SearchBar
import com.gallafen.mall.main3.bean.event.MainVisibleEvent
import com.gallafen.mall.main3.viewholder.AnnouncementViewHolder
import com.gallafen.mall.main3.viewholder.BuyWithConfidenceViewHolder
import com.gallafen.mall.main3.viewholder.EntranceBigViewHolder
import com.gallafen.mall.main3.viewholder.GameAreaListener
import com.gallafen.mall.main3.viewholder.GameAreaViewHolder
import com.gallafen.mall.main3.viewholder.PartnersViewHolder
import com.gallafen.mall.main3.viewholder.SecurityAreaViewHolder
import com.gallafen.mall.main3.viewholder.SecurityCenterViewHolder
import com.gallafen.mall.main3.viewmodel.MainViewModel3
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.refresh.ForegroundRefreshManager
import com.gallafen.mall.refresh.RefreshableFragment
import com.gallafen.mall.ui.banner.holder.BannerClickListener
import com.gallafen.mall.ui.banner.holder.CommonLoopBannerHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.gallafen.mall.ui.resDimenFloat
import com.gallafen.mall.utils.ColorUtils
import com.gallafen.mall.utils.SpmUtils
import com.gallafen.mall.utils.ViewModelUtils
import com.gallafen.mall.viewmodel.AppSkinViewModel
import com.gallafen.operation.api.IOperationService
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import app.GlobalContext
import app.home.HomeStatReporter
import app.home.StatBean
import nav.PageRouter as NavigationPageTypes
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import app.navigation.NavigationPageTypes as ScanPageTypes
import com.r2.diablo.arch.componnent.gray.GrayScaleHelper
import statusbar.StatusBarHelper
import AppLog.Logger3
import imageurl.ImageUrlBuilder
import mainres.ColorRes2
import mainres.DimensUtils
import mainres.LayoutIds
import mainres.ViewIds

/**
 * The two keys listed here are the same ones onNotify matches, and both lead to a reload of home
 * data.
 */
@RegisterNotifications("action_account_login", "action_account_logout")
class MainFragment3 : BaseDataFragment(), ActivityStatusManager.AppStatusListener, RefreshableFragment {

    /**
     * The view model is owned by the service, not by this fragment, and is fetched when the
     * fragment is constructed; the cast throws if the registered IMainService3 is not a
     * MainService3.
     */
    private val mainViewModel: MainViewModel3 =
        (ServiceLocator.getService(IMainService3::class.java) as MainService3).mainViewModel
    /**
     * Resolved on first access, so it must not be read before the content view exists; every use
     * goes through a safe call because the lookup is nullable.
     */
    private val searchLayout: View? by lazy { findViewById<View>(ViewIds.searchLayout) }//设置 searchBar

    /**
     * Built once by getConfigure and returned on each later call.
     */
    private var mRefreshOptions: ForegroundRefreshManager.RefreshState? = null//刷新参数配置

    /**
     * Null until initRecyclerViewHome runs, and stays null if the fragment had no context then;
     * observers use safe calls, so a list emitted while it is null is dropped.
     */
    private var adapterRecyclerViewHome: RecyclerViewAdapter<TypeEntry<*>>? = null

    init {//设置无动画
        enableAnim(false)
    }

    /**
     * 添加游戏
     */
    private fun addSelectGame(bean: SimpleGameItem) {
        //添加到已选游戏
        ServiceLocator.getService(IOnBoardService::class.java).addToSelectedGame(bean)

        // 跳转并切换到 game_index tab
        val index = NavigationPageTypes.getIndexPage()
        val bundle = Bundle()
        bundle.putString("tab", "game_index")
        index.jumpTo(bundle)
    }

    /**
     * 跳转到搜索页面
     */
    private fun goSearchPage(block: String, platform: String?) {
        // The spm comes from the block name, and the platform is the one passed in by the game
        // area holder; the listener below handles what the search page returns.
        NavigationPageTypes.getSearchPage().toAction(Bundle().apply {
            putString("spm", HomeStatReporter.buildBlockPosition(block))
            putString("platform", platform)
        }).setResultListener(object : IResultListener() { override fun onResult(it: Bundle?) {
            // A null bundle or a missing "data" entry adds nothing, so leaving search without a
            // choice has no effect.
            val data = it?.getParcelable<SimpleGameItem>("data")
            if (data != null) {
                addSelectGame(data)
            }
        } }).jumpTo()
    }

    private fun initFloatBallView() {
        // The float ball is bound to the view with id floatBall, and the trailing lambda hides
        // that container through setFloatViewVisibility.
        ServiceLocator.getService(IOperationService::class.java).getOperationFloatBall(
            requireView().findViewById(ViewIds.floatBall), this, null, null
        ) {
            setFloatViewVisibility()
        }
    }

    /**
     * Must run after initRecyclerViewHome so that the adapter exists when the first entry list
     * arrives; every observer uses the fragment as lifecycle owner.
     */
    private fun initObserver() {
        /**
         * 监听首页入口数据
         */
        mainViewModel.mainEntryData.observe(this) {
            // setAll replaces the whole list with each emission rather than merging it.
            adapterRecyclerViewHome?.setAll(it)
        }

        /**
         * 监听顶部快捷入口
         */
        mainViewModel.shortcutData.observe(this) {
            //先把视图清空
            requireView().findViewById<LinearLayout>(ViewIds.shortcutContainer)
                .removeAllViews()
            // The container is cleared on every emission, so icons never pile up; a null list
            // leaves the row empty.
            if (it != null) {
                var index = 0
                for (shortcutInfo in it) {
                    val statBean = StatBean()
                    // The pre-increment makes positions 1-based: the first shortcut gets position
                    // 1 and an spm built from "topshortcut" and "1".
                    val spm = HomeStatReporter.buildBlockPosition("topshortcut", "${++index}")
                    statBean.position = index
                    statBean.url = shortcutInfo.targetUrl
                    statBean.spm = spm
                    // Exposure is reported as each icon is built; the click below reports with the
                    // same hash key, so both events refer to the same shortcut.
                    HomeStatReporter.reportStat(true, statBean, shortcutInfo.hashCode())
                    val imgView = ImageView(activity)
                    imgView.setOnClickListener {
                        Navigation.jumpTo(SpmUtils.appendSpm(shortcutInfo.targetUrl, spm), null)
                        HomeStatReporter.reportStat(false, statBean, shortcutInfo.hashCode())
                    }
                    // Each icon is 25dp square with an 8dp start margin, the first icon included.
                    val params = LinearLayout.LayoutParams(DensityUtils.dp2px(context, 25.0), DensityUtils.dp2px(context, 25.0))
                    params.setMargins(DensityUtils.dp2px(context, 8.0), 0, 0, 0)
                    requireView().findViewById<LinearLayout>(ViewIds.shortcutContainer)
                        .addView(imgView, params)
                    // The icon is loaded after the view is attached to the container.
                    ImageUtils.displayImageWithOptions(imgView, shortcutInfo.iconUrl)
                }
            }
        }

        /**
         * 首页加载状态
         */
        mainViewModel.loadHomeStatus.observe(this) { status ->
            when (status) {
                "loading_finish" -> {
                    //加载完成
                    loadComplete()
                }
                "loading_fail" -> {
                    // Any status other than the two handled strings is ignored; a failure only
                    // shows a toast and does not touch the current list.
                    ToastUtils.showToastMessage("获取首页配置信息失败")
                }
                else -> {}
            }
        }

        /**
         * 监听搜索框位置数据
         */
        mainViewModel.searchBarData.observe(this) {
            // A null value hides the whole search layout; any other value shows it and rebinds it.
            if (it != null) {
                searchLayout?.visibility = View.VISIBLE
                // An empty placeholder keeps whatever text the layout already shows.
                if (!TextUtils.isEmpty(it.placeHolder)) {
                    requireView().findViewById<AppCompatTextView>(ViewIds.searchText).text =
                        it.placeHolder
                }
                // The listener captures this emission's SearchBar and is replaced when the next
                // one arrives.
                searchLayout?.setOnClickListener { _ ->
                    Navigation.jumpTo(
                        SpmUtils.appendSpm(
                            it.targetUrl,
                            HomeStatReporter.buildBlockPosition("topsearch")
                        ),
                        null
                    )
                    statTopSearch(false, it)
                }
                // Exposure is reported on every emission, keyed by the SearchBar's hashCode.
                statTopSearch(true, it)
            } else {
                searchLayout?.visibility = View.GONE
            }
        }
        /**
         * 监听换肤配置
         */
        ViewModelUtils.getViewModel(AppSkinViewModel::class.java)?.skinInfoLiveData?.observe(this) {
            // The skin info itself may be null; every field below then takes its fallback.
            val background = it?.indexTop?.background
            // isNullOrEmpty treats both null and an empty string as unset, so the bundled top
            // background is shown.
            if (background.isNullOrEmpty()) {
                requireView().findViewById<ImageLoadView>(ViewIds.topImage)
                    .setImageUrl(ImageUrlBuilder.resourceUrl(DimensUtils.topBgFallback))
            } else {
                requireView().findViewById<ImageLoadView>(ViewIds.topImage)
                    .setImageUrl(ImageUrlBuilder.cdnUrl(background))
                // If the remote image fails, the listener switches the same view to the bundled
                // fallback.
                requireView().findViewById<ImageLoadView>(ViewIds.topImage).failListener {
                    requireView().findViewById<ImageLoadView>(ViewIds.topImage)
                        .setImageUrl(ImageUrlBuilder.resourceUrl(DimensUtils.topBgFallback))
                    true
                }//放失败兜底
            }

            // The slogan follows the same pattern as the top background: the fallback when unset,
            // the CDN image otherwise, and the fallback again on failure.
            val sloganNew = it?.indexTop?.sloganNew
            if (sloganNew.isNullOrEmpty()) {
                requireView().findViewById<ImageLoadView>(ViewIds.sloganImage)
                    .setImageUrl(ImageUrlBuilder.resourceUrl(DimensUtils.sloganFallback))
            } else {
                requireView().findViewById<ImageLoadView>(ViewIds.sloganImage)
                    .setImageUrl(ImageUrlBuilder.cdnUrl(sloganNew))
                requireView().findViewById<ImageLoadView>(ViewIds.sloganImage).failListener {
                    requireView().findViewById<ImageLoadView>(ViewIds.sloganImage)
                        .setImageUrl(ImageUrlBuilder.resourceUrl(DimensUtils.sloganFallback))
                    true
                }
            }
            //SearchBar文案颜色
            val textColor = it?.indexSearch?.textColor
            // A configured value goes through parseColorSafe, like the border, fill and button
            // colours below, and falls back to the hint colour if it cannot be parsed.
            if (textColor != null) {
                requireView().findViewById<AppCompatTextView>(ViewIds.searchText)
                    .setTextColor(ColorUtils.parseColorSafe(textColor, ContextCompat.getColor(requireContext(), ColorRes2.searchHint)))
            } else {
                // With no configured colour, the text uses the search hint colour.
                requireView().findViewById<AppCompatTextView>(ViewIds.searchText).setTextColor(
                    ContextCompat.getColor(requireContext(), ColorRes2.searchHint)
                )
            }
            //设置SearchBar背景
            val bgColor = ContextCompat.getColor(requireContext(), ColorRes2.surface)
            val strokeColor = ContextCompat.getColor(requireContext(), ColorRes2.brand)
            // Example for the stroke width: if resDimenFloat returns 0.3, adding 0.5 gives 0.8,
            // which is raised to 1; a result of 2.0 gives 2.5 and stays. The border and fill take
            // the configured hex when it parses, otherwise brand and surface.
            searchLayout?.background = DrawableCreator.Builder()
                .setStrokeWidth(
                    resDimenFloat(1.5f)
                        .plus(0.5f).coerceAtLeast(1f)
                )  // 描边宽度不小于 1
                .setCornersRadius(resDimenFloat(17.0f))
                .setStrokeColor(
                    it?.indexSearch?.borderColor?.let { hex ->
                        ColorUtils.parseColorSafe(hex, strokeColor)
                    } ?: strokeColor)
                .setSolidColor(
                    it?.indexSearch?.backgroundColor?.let { hex ->
                        ColorUtils.parseColorSafe(hex, bgColor)
                    } ?: bgColor)
                .build()
            //设置SearchBar图标
            val icon = it?.indexSearch?.icon
            // With no icon configured, the bundled drawable resource is set at the start position.
            if (icon.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(ViewIds.searchText)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(DimensUtils.searchIcon, 0, 0, 0)
            } else {
                // The load is asynchronous, so the callbacks can run after the view is gone; they
                // therefore use view rather than requireView.
                ImageUtils.loadImage2(
                    ImageUrlBuilder.cdnUrl(icon),
                    object : LoadImageCallback.SimpleLoadImageCallback() {
                        override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                            // view is null once the view is destroyed, and the callback then
                            // returns without touching anything.
                            val root = view ?: return
                            // The bitmap is wrapped with the text view's resources so that it is
                            // scaled for the screen density.
                            val drawable = BitmapDrawable(
                                root.findViewById<AppCompatTextView>(ViewIds.searchText).context.resources,
                                loadedImage
                            )
                            root.findViewById<AppCompatTextView>(ViewIds.searchText)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                        }

                        // A failed load and a cancelled one both restore the bundled default icon.
                        override fun onLoadingFailed(imageUri: String?, t: Throwable?) {
                            view?.findViewById<AppCompatTextView>(ViewIds.searchText)
                                ?.setCompoundDrawablesRelativeWithIntrinsicBounds(DimensUtils.searchIcon, 0, 0, 0)
                        }

                        override fun onLoadingCancelled(imageUri: String?) {
                            view?.findViewById<AppCompatTextView>(ViewIds.searchText)
                                ?.setCompoundDrawablesRelativeWithIntrinsicBounds(DimensUtils.searchIcon, 0, 0, 0)
                        }
                    })
            }

            //设置搜索按钮样式
            val btnColorHex = it?.indexSearch?.buttonColor
            val btnTextHex = it?.indexSearch?.buttonTextColor
            //默认填充色
            val fillDefault = ContextCompat.getColor(requireContext(), ColorRes2.brand)
            val textDefault = ContextCompat.getColor(requireContext(), ColorRes2.onBrand)
            // A configured hex that parses is used as is; an unparsable one falls back inside
            // parseColorSafe, and a missing one falls back through the elvis.
            val fillColorInt = btnColorHex?.let { hex ->
                ColorUtils.parseColorSafe(hex, fillDefault) }
                ?: fillDefault // 未配置时用默认填充色
            val textColorInt = btnTextHex?.let { hex ->
                ColorUtils.parseColorSafe(hex, textDefault) }
                ?: textDefault // 未配置时用默认文字色
            // The button background is a solid, rounded shape with radius 20, separate from the
            // search bar's stroked shape.
            val btnBg = DrawableCreator.Builder()
                .setSolidColor(fillColorInt) // 填充色（来自终端指定/兜底）
                .setCornersRadius(resDimenFloat(20.0f))
                .build()
            //apply the drawable and color to the searchButton TextView
            findViewById<TextView>(ViewIds.searchButton)?.apply {
                // The fragment's findViewById returns null when the button is absent, and the
                // styling is then skipped.
                this.background = btnBg }
            findViewById<TextView>(ViewIds.searchButton)
                ?.setTextColor(textColorInt) // 按钮文字色（来自终端指定/兜底）
        }
    }

    //初始化首页main recycle list
    private fun initRecyclerViewHome() {
        // 关闭 item 动画
        requireView().findViewById<RecyclerView>(ViewIds.homeRecycler).itemAnimator = null
        // A LinearLayoutManager gives a single vertical list of sections.
        requireView().findViewById<RecyclerView>(ViewIds.homeRecycler).layoutManager = LinearLayoutManager(context)

        // The view type is the itemType of the entry at that position; a null entry throws through
        // the !!.
        val itemViewHolderFactory: ItemViewHolderFactory<TypeEntry<*>> =
            ItemViewHolderFactory<TypeEntry<*>> { dataList: List<TypeEntry<*>?>, position: Int -> dataList[position]!!.itemType } //根据 List<TypeEntry<*>?> 当前 position 的 元素 的itemType
        // Each add ties an integer itemType to a layout and a holder class, and the view model's
        // TypeEntry items must carry the same integers.
        itemViewHolderFactory.add(
            5,
            AnnouncementViewHolder.getLayout(),
            AnnouncementViewHolder::class.java
        )
        //大入口holder
        itemViewHolderFactory.add(
            1,
            EntranceBigViewHolder.getLayoutId(),
            EntranceBigViewHolder::class.java)
        //安全中心holder
        itemViewHolderFactory.add(20, SecurityCenterViewHolder.layoutId, SecurityCenterViewHolder::class.java)
        //合作伙伴holder
        itemViewHolderFactory.add(21, PartnersViewHolder.LAYOUT_ID, PartnersViewHolder::class.java)
        //游戏专区holder
        itemViewHolderFactory.add(
            2,
            GameAreaViewHolder.getLayoutId(),
            GameAreaViewHolder::class.java, object : GameAreaListener {
                // The "search_more_game" item opens search under the block "moregamebtn"; any
                // other game is added straight to the selection. A click stat is sent in both
                // cases.
                override fun onGameClick(
                    position: Int,
                    bean: GameBean,
                    platform: String?
                ) {
                    if (bean.itemType == "search_more_game") {
                        goSearchPage("moregamebtn", platform)
                    } else {
                        addSelectGame(bean.toSimpleGameItem())
                    }
                    statGame(false, bean, position)
                }

                override fun onGameBind(position: Int, data: GameBean) {}
                override fun onGameLongClick(position: Int, bean: GameBean) {}
                // Exposure goes through the same statGame as clicks, with isShow true.
                override fun onGameExpose(position: Int, data: GameBean) {
                    statGame(true, data, position)
                }

                // The holder reads its games per OS key and its OS list from the view model
                // instead of from the bound entry.
                override fun getDistinctGameList(osKey: String): List<GameBean> {
                    return mainViewModel.getDistinctGameList(osKey)
                }

                override fun getGameOsList(): List<GameOS> {
                    return mainViewModel.getGameOs()
                }

            })
        //首页banner holder
        itemViewHolderFactory.add(
            11,
            LayoutIds.banner,
            CommonLoopBannerHolder::class.java,
            object : BannerClickListener {
                // The same callback serves exposure (isShow true) and click (false); only a click
                // navigates.
                override fun onBannerClick(resultBean: CommonBannerInfo?, isShow: Boolean) {
                    if (resultBean == null) {
                        return
                    }
                    if (!isShow) {
                        // The URL's spm uses the page name from getBizLogPageName, the block
                        // "banner" and the banner position; a null targetUrl is passed on as null.
                        Navigation.jumpTo(
                            resultBean.targetUrl
                                ?.appendParamsToUrl(
                                    mapOf("spm" to buildSpmRaw(bizLogPageName, "banner", resultBean.position.toString()))
                                ),
                            null
                        )
                    }
                    // The stat spm is built separately through HomeStatReporter, not taken from
                    // the URL.
                    val pos = HomeStatReporter.buildBlockPosition(
                        "banner", resultBean.position.toString()
                    )
                    val statBean = StatBean()
                    statBean.spm = pos
                    statBean.itemId = "${resultBean.id}"
                    statBean.itemName = resultBean.title
                    statBean.position = resultBean.position
                    statBean.url = resultBean.targetUrl
                    statBean.crowdLabelId = resultBean.davinciId
                    statBean.crowdLabelName = resultBean.davinciName
                    // The key is the hash of the banner's toString, not of the object.
                    HomeStatReporter.reportStat(
                        isShow, statBean, resultBean.toString().hashCode()
                    )
                }
            })
        //放心购holder
        itemViewHolderFactory.add(
            6,
            BuyWithConfidenceViewHolder.getLayoutId(),
            BuyWithConfidenceViewHolder::class.java
        )
        //安全区域holder
        itemViewHolderFactory.add(
            7,
            SecurityAreaViewHolder.getLayoutId(),
            SecurityAreaViewHolder::class.java
        )
        // The adapter is created only when a context is present; otherwise it stays null and is
        // never attached.
        adapterRecyclerViewHome =
            context?.let { RecyclerViewAdapter<TypeEntry<*>>(it, itemViewHolderFactory) }
        adapterRecyclerViewHome?.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(ViewIds.homeRecycler).adapter =
            adapterRecyclerViewHome
    }

    private fun onTestClick(view: View) {
        val codePage = ScanPageTypes.getCodeScanPage()
        val bundle = Bundle()
        bundle.putBoolean("ignoreServer", true)
        codePage.jumpTo(bundle)
    }

    private fun initTopBar() {
        // The top bar spacer is set to exactly the status bar height, and its layout params are
        // reassigned so the change is applied.
        val lp = requireView().findViewById<View>(ViewIds.topBar).layoutParams
        val statusHeight =
            StatusBarHelper.getStatusBarHeight(requireContext())
        lp.height = statusHeight
        requireView().findViewById<View>(ViewIds.topBar).layoutParams = lp
    }

    private fun initTest() {
    }

    private fun loadPopupConfig() {
        val service = ServiceLocator.getService(IOperationService::class.java)
        // Called on every onForeground, so the operation popup is checked each time the page comes
        // forward.
        service?.showOperation(
            this@MainFragment3,
            null,
            null,
            1
        )
    }

    //激活灰度模式
    private fun setGreyMode() {
        // A missing key gives the stored default, which matches neither mode.
        val homePageGreyMode: String? = GlobalContext.getInstance().storage.get(
            "main_homepage_grey_mode", "")
        // Only "main" and "main_top" grey the root view; any other value leaves the colours
        // unchanged.
        if ("main" == homePageGreyMode || "main_top" == homePageGreyMode) {
            GrayScaleHelper.applyGrayFilter(mRootView)
        }
    }

    /**
     * 首页游戏坑统计
     */
    private fun statGame(isShow: Boolean, gameBean: GameBean, pos: Int) {
        // The more-game button is logged only with its type and spm; a regular game also carries
        // ids and a 1-based position, so adapter position 0 is logged as 1.
        val statBean = StatBean()
        statBean.itemType = gameBean.itemType
        if (gameBean.itemType == "search_more_game") {
            statBean.spm = HomeStatReporter.buildBlockPosition("moregamebtn")
        } else {
            statBean.spm = HomeStatReporter.buildBlockPosition("game")
            statBean.gameId = gameBean.gameId
            statBean.gameName = gameBean.gameName
            statBean.position = pos + 1
            statBean.taskId = gameBean.taskId
            statBean.sceneId = gameBean.sceneId
            statBean.recId = gameBean.recId
        }
        HomeStatReporter.reportStat(isShow, statBean, gameBean.hashCode())
    }

    /**
     * 首页topsearch统计
     */
    private fun statTopSearch(isShow: Boolean, searchBar: SearchBar) {
        // Exposure and click for the search bar share this builder; only isShow differs.
        val statBean = StatBean()
        statBean.spm = HomeStatReporter.buildBlockPosition("topsearch")
        statBean.url = searchBar.targetUrl
        HomeStatReporter.reportStat(isShow, statBean, searchBar.hashCode())
    }

    //设置刷新间隔
    override fun getConfigure(): ForegroundRefreshManager.RefreshState {
        // Created lazily once and then reused, so any change made to the returned object persists;
        // 300000 ms is five minutes.
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure()
            mRefreshOptions?.intervalMs = 300000L //毫秒
        }
        return mRefreshOptions!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode 1000 is handled: resultCode 70001 shows the returned "result_img_path",
        // and any other result shows the cancel text.
        if (requestCode == 1000) {
            if (resultCode == 70001) {
                ToastUtils.showToastMessage(data?.getStringExtra("result_img_path"))
            } else {
                ToastUtils.showToastMessage("取消")
            }
        }
    }

    // 发送首页不可见事件
    override fun onBackground() {
        super.onBackground()
        // Other components learn about home visibility through this event-bus post; onForeground
        // posts true.
        DiablobaseEventBus.getInstance().getLiveDataObservable(MainVisibleEvent::class.java)
            .post(MainVisibleEvent(false))
    }

    // 发送首页可见事件
    override fun onForeground() {
        super.onForeground()
        DiablobaseEventBus.getInstance().getLiveDataObservable(MainVisibleEvent::class.java)
            .post(MainVisibleEvent(true))
        // Called after the visibility event is posted.
        loadPopupConfig()
    }

    override fun onForegroundRefresh() {
        Logger3.info("MainFragment3 ===  onForegroundRefresh")
        // Called by the refresh mechanism, using the state from getConfigure.
        mainViewModel.loadMainData()
    }

    /**
     * Order matters: the app-status listener is added here and removed in onDestroyView, and the
     * recycler is built before the observers that feed it.
     */
    override fun onInitView(view: View) {
        ActivityStatusManager.getInstance().addAppStatusListener(this)
        setGreyMode()
        initTopBar()
        initTest()
        initRecyclerViewHome()
        initObserver()
        initFloatBallView()
    }

    // 登录或登出后重新加载首页数据
    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)

        // A null notification or any other key does nothing.
        when (notification?.key) {
            "action_account_logout",
            "action_account_login" -> {
                mainViewModel.loadMainData()
            }
        }
    }

    override fun getContentLayout(): Int {
        return LayoutIds.mainFragment
    }

    override fun getBizLogPageName(): String {
        // This name also goes into the banner URL spm.
        return "home2023"
    }

    override fun lightStatusBar(): Boolean {
        return true
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(ColorRes2.surface)
    }

    override fun onAppIntoBackground() {
        // Leaving the app runs tryPageExit; returning to the foreground does nothing here.
        tryPageExit()
    }

    override fun onAppIntoForeground() {
    }

    override fun onDestroyView() {
        // Removed before super so that the manager stops calling a fragment whose view is being
        // torn down.
        ActivityStatusManager.getInstance().removeAppStatusListener(this)
        super.onDestroyView()
    }

    private fun setFloatViewVisibility() {
        // Only hides the float-ball container; nothing in this class shows it again.
        val binding = requireView().findViewById<FrameLayout>(ViewIds.floatBall)
        binding?.visibility = View.GONE
    }
}
