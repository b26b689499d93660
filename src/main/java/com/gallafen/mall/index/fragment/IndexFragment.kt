/*
 * Hosts the main screen's bottom tab bar and swaps one child page per tab inside a single
 * container, creating each page the first time it is needed and hiding the previous one. Tab
 * selection arrives from bar clicks, launch or new-intent bundles and framework notifications. It
 * passes through filterOnTabClick, which can block a tab until login or a game choice, and then
 * into setTab. IndexViewModel LiveData drives the unread badge, the skin, and a set of floating
 * views: currentPopupType first decides their visibility, and the selected tab then filters it
 * again. The views must exist before the bundle is read, so onInitView wires the layout first,
 * then handles the bundle, then announces that loading has finished.
 */
package com.gallafen.mall.index.fragment

import AppLog.Logger3
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.GlobalContext
import com.evvovan.badge.count.BadgeChangeListener
import com.evvovan.badge.count.BadgeCountManager
import com.evvovan.badge.shortuct.ShortcutBadgeManager
import com.gallafen.base.common.StartupTracker
import com.gallafen.base.common.StringUtils2
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.common.statcheck.StatisticsCheckUtil
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.bean.SoldInfoResult
import com.gallafen.mall.index.dialog.SoldValuationDialogFragment
import com.gallafen.mall.index.homebottom.HomeBottomFloatView
import com.gallafen.mall.index.view.BottomTabLayout
import com.gallafen.mall.index.view.IndexBottomBubbleView
import com.gallafen.mall.index.view.SoldInfoFloatView
import com.gallafen.mall.index.view.VallaVanFloatView
import com.gallafen.mall.index.view.SoldInfoFloatListener
import com.gallafen.mall.index.viewmodel.IndexViewModel
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.parse.api.IParseService
import com.gallafen.mall.utils.ViewModelUtils
import com.gallafen.mall.utils.observeOnce
import com.gallafen.mall.viewmodel.AppSkinViewModel
import com.gallafen.mall.viewmodel.AppUserGrowthPullUpViewModel
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import envcheck.BundleUtils
import com.r2.diablo.sdk.passport.account.member.ui.LoginGuideFloatView
import executor.ThreadUtils
import vallavan.TabItemData
import com.r2.diablo.arch.component.imageloader.ImageLoaders
import com.r2.diablo.arch.componnent.gray.GrayScaleHelper
import nav.PageRouter
import res.R
import app.tabtitle.TabTitles

/**
 * The framework sends notifications with these keys to onNotify. Its when block reacts to logout,
 * bottom-tab selection, game switch, category change and guide initialisation.
 */
@RegisterNotifications(
    "action_account_login",
    "action_account_logout",
    "SelectBottomTab",
    "action_switch_game",
    "action_game_index_category_changed",
    "new_user_guide_initialized"
)
/**
 * Root page of the main host activity. It also receives badge changes for the "msgTab" id and
 * close/sell callbacks from the sold-info float view.
 */
class IndexFragment : BaseBizRootViewFragment(), BadgeChangeListener, SoldInfoFloatListener {

    //缓存TabItemData
    private val mFragmentCache: MutableMap<TabItemData, Fragment?> = mutableMapOf()
    /**
     * Page currently shown in tab_container. setTab hides it before showing another page, and
     * compares against it to skip a transaction that would change nothing.
     */
    private var mCurrentFragment: Fragment? = null
    private val mIndexViewModel: IndexViewModel by viewModels()
    private val mOnBoardService = ServiceLocator.getService(IOnBoardService::class.java)
    /**
     * Bottom bar index that setup selects. generateTabs sets it to 1, the game tab's index in the
     * returned list, at most once; otherwise it stays 0, the home tab.
     */
    private var mInitialSelectedTab = 0
    /**
     * These tab items are kept so later code can compare, badge or retitle them. They are assigned
     * in generateTabs, so they are null until initView has run.
     */
    private var tabItemMessage: TabItemData? = null
    private var tabItemMain: TabItemData? = null
    private var tabGameIndex: TabItemData? = null
    private var tabUserCenter: TabItemData? = null
    /**
     * Last unread count pushed to the badges. Starting at -1 lets the first real count, including
     * 0, pass the duplicate check in updateUnread.
     */
    private var lastUnreadCount = -1
    /**
     * Category id last reported by action_game_index_category_changed. A value of 0 or below lets
     * the bottom float show on the game tab.
     */
    private var gameIndexSelectedCid = 0L
    /**
     * Latest sold-info result, kept so checkShowsoldInfoFloat can report it when the home tab is
     * selected later.
     */
    private var indexSoldInfoResult: SoldInfoResult? = null
    private lateinit var vallaVanFloatView: VallaVanFloatView
    /**
     * These getters call findViewById on every access and force-unwrap mRootView, so they may only
     * be read while the root view exists.
     */
    private val bottomNavigationBar get() = mRootView!!.findViewById<BottomTabLayout>(R.id.bottomNavigationBar)
    private val loginFloatView get() = mRootView!!.findViewById<LoginGuideFloatView>(R.id.loginFloatView)
    private val home_bottom_float_view get() = mRootView!!.findViewById<HomeBottomFloatView>(R.id.home_bottom_float_view)
    private val index_bottom_bubble get() = mRootView!!.findViewById<IndexBottomBubbleView>(R.id.index_bottom_bubble)
    private val soldInfoFloatView get() = mRootView!!.findViewById<SoldInfoFloatView>(R.id.soldInfoFloatView)
    private val tab_layout_container get() = mRootView!!.findViewById<View>(R.id.tab_layout_container)

    init {
        enableAnim(false)
    }

    override fun ignoreAutoPageStat(): Boolean {
        return true
    }

    override fun getContentLayout(): Int {
        Logger3.info("startUp === main2 IndexFragment onCreateView ${SystemClock.uptimeMillis() - StartupTracker.getStartTime()}")
        return R.layout.fragment_index
    }

    /**
     * Gives the base class the visible tab page only when it is a BaseBizFragment; any other page
     * type yields null.
     */
    override val currentFragment: BaseBizFragment? get() {
        if (mCurrentFragment is BaseBizFragment) {
            return mCurrentFragment as BaseBizFragment
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //移除fragment缓存，重新创建
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        // Reads the tab index written by onSaveInstanceState. A fresh start gives null and a
        // missing key gives -1; both leave the default selection.
        val lastIndex = savedInstanceState?.getInt("lastSaveCurrentTab", -1)
        if (lastIndex != null && lastIndex >= 0) {
            bottomNavigationBar?.setCurrentItem(lastIndex, false)
        }
        return contentView
    }

    private fun afterStartup() {
        handleBundle()
        Logger3.info("startUp === main2 IndexFragment onViewCreated end ${SystemClock.uptimeMillis() - StartupTracker.getStartTime()}")
    }

    private fun statCheckIndex() {
        StatisticsCheckUtil.checkStatistics("check_index_init")
        BizLogBuilder.makeCustom("check_index_init").setSpm("check_index", "init", "0").commit()
    }

    override fun onInitView(view: View) {
        // The gray filter applies only when the stored mode string equals "index". Any other
        // value, including the empty default, leaves the colours untouched.
        if (GlobalContext.getInstance().storage.get("main_homepage_grey_mode", "") == "index") {
            GrayScaleHelper.applyGrayFilter(view)
        }
        // Must be assigned before initView, because the listeners and observers set up there use
        // this lateinit view.
        vallaVanFloatView = view.findViewById<VallaVanFloatView>(R.id.vallaVanFloatView)
        initView()
        // Runs after initView because handleBundle looks up tabs in the bottom bar's item list,
        // which only exists once setup has run.
        afterStartup()
        GundamxFramework.getInstance().environment.sendNotification("notification_index_load_finish")
        statCheckIndex()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initObserver, so the badge manager stops calling
        // badgeChange on this fragment.
        BadgeCountManager.unregister("msgTab", this)
    }

    private fun initLoginFloatView() {
        loginFloatView.attachToFragment(this, "main", mapOf())
        // The prompt text comes from storage; an empty value keeps whatever text the float view
        // already has.
        val loginTips = GlobalContext.getInstance().storage.get("new_login_tips", "")
        Logger3.info("LOGIN_TIPS:%s", loginTips)
        if (StringUtils2.isNotEmpty(loginTips)) {
            loginFloatView.setPromptText(loginTips)
        }
    }

    private fun initView() {
        // A coupon click logs the coupon's template id and then navigates to its jump URL.
        vallaVanFloatView.setOnActionClickListener { coupon ->
            BizLogBuilder.makeClick().setSpm("home2023", "coupon_banner_clk", "")
                .putArg("template_id", coupon.templateId)
                .commit()
            Navigation.jumpTo(coupon.jumpUrl, null)
        }
        vallaVanFloatView.setOnCloseClickListener {
            // Closing does not change visibility here; it only asks the view model to dismiss the
            // coupon for the current process.
            mIndexViewModel.dismissCouponForCurrentProcess()
        }
        // Builds the five tab items and fills the tab fields; this must happen before setup below.
        val tabItems = generateTabs()
        bottomNavigationBar.onTabSelectedListener = object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(
                position: Int,
                selectedItemViewHolder: ItemViewHolder<*>?,
                preSelectedItemViewHolder: ItemViewHolder<*>?
            ) {
                Logger3.info("main2 IndexFragment onTabSelected == $position")
                val clickTab: TabItemData? = bottomNavigationBar.getItemData(position)
                // The page is swapped first and each floating view is checked again afterwards,
                // because those checks read the bar's currentItemData for the newly selected tab.
                setTab(clickTab)
                mIndexViewModel.onHomeTabSelected(clickTab?.tabName == "main")
                checkShowBottomFloat()
                checkShowsoldInfoFloat()
                renderCouponVisibility()

                // Only the home and mine tabs request a sold-valuation check. They pass the tab
                // name, which the soldValuationResult observer later maps to an spm page.
                if (clickTab?.tabName == "main" || clickTab?.tabName == "mine") {
                    mIndexViewModel.checkSoldValuationFloatView(clickTab.tabName!!)
                }
            }
        }

        bottomNavigationBar.setEventListener(object : BottomTabLayout.TabClickInterceptor {
            override fun shouldInterceptTabClick(
                clickPosition: Int, tabInfo: TabItemData, selectedPosition: Int
            ): Boolean {
                // Every click is logged before any filtering, so clicks that get blocked are still
                // counted.
                tabInfo?.let {
                    BizLogBuilder.make("click").setSpmFull("index", "gcmall.index." + it.spmId + ".0", "", "").commit()
                }
                // Returning true stops the bar from selecting the tab. filterOnTabClick returns
                // true when a type 2 tab needs login first or a game must be chosen first.
                if (filterOnTabClick(tabInfo)) {
                    return true
                }
                // A click on the tab that is already selected counts as a reselect, and it still
                // does not block selection.
                if (selectedPosition == clickPosition) {
                    onTabReselected(tabInfo);
                }
                return false
            }
        })
        // Setup selects mInitialSelectedTab, which is 0 or 1 depending on generateTabs.
        bottomNavigationBar.setup(tabItems, mInitialSelectedTab)
        Logger3.info("main2 IndexFragment initView == ${SystemClock.uptimeMillis() - StartupTracker.getStartTime()}")

        // Until a tab page implementing BizLogPage is shown, the bottom float logs against this
        // fragment.
        home_bottom_float_view?.bizLogPage = this
        initLoginFloatView()
        initObserver()
    }

    private fun initObserver() {
        BadgeCountManager.register("msgTab", this)
        // The unread count travels from the badge manager to badgeChange, then to the view model's
        // updateUnread, back through this LiveData, and into updateUnread here.
        mIndexViewModel.getUnReadCount().observe(viewLifecycleOwner, Observer<Int> { count -> updateUnread(count) })
        mIndexViewModel.homeBottomConfig.observe(this, Observer { config ->
            if (config != null) {
                home_bottom_float_view?.loadConfig(config)
            }
        })
        // A null coupon clears the view and a non-null one binds it. In both cases
        // renderCouponVisibility decides visibility, because that also depends on the popup type
        // and the selected tab.
        mIndexViewModel.vallaVan.observe(viewLifecycleOwner, Observer { coupon ->
            if (coupon == null) {
                vallaVanFloatView.clear()
            } else {
                vallaVanFloatView.bind(coupon)
            }
            renderCouponVisibility()
        })
        mIndexViewModel.vallaVanCountdown.observe(viewLifecycleOwner, Observer { countdown ->
            vallaVanFloatView.updateCountdown(countdown)
        })

        mIndexViewModel.indexBubble.observe(this, Observer { indexBubbleViewData ->
            indexBubbleViewData?.let {
                index_bottom_bubble.setBubbleInfo(indexBubbleViewData)
            }
        })

        mIndexViewModel.soldInfoResult.observe(this, Observer {
            it?.let {
                // The listener is set with every result, so close and sell clicks come back to
                // onCloseClick and onSellClick.
                soldInfoFloatView.soldInfoFloatListener = this
                soldInfoFloatView.setSoldInfo(it)

                indexSoldInfoResult = it
            }
        })

        mIndexViewModel.soldValuationResult.observe(this, Observer {
            it?.let {
                // Maps the tab that asked for the check to an spm page name. For example, a result
                // from "mine" logs under "mycenter", and any other unknown name logs under "0".
                val tabName: String = when (it.getTabName()) {
                    "main" -> "home2023"
                    "mine" -> "mycenter"
                    else -> "0"
                }
                BizLogBuilder.makeExposure().setSpm(tabName, "valuationtoast_exp", "0")
                    .putArg("game_id", it.gameId)
                    .putArg("game_name", it.gameName)
                    .putArg("report_id", it.accountValuateId)
                    .commit()
                // The dialog is handed to the shared window queue rather than shown directly. The
                // context is cast to FragmentActivity, so this expects the fragment to be attached
                // to one.
                val queue = JymWindowQueue.getLazyInstance()
                val soldValuationDialogFragment = SoldValuationDialogFragment.newInstance(it)
                queue.enqueueWindow(soldValuationDialogFragment, context as FragmentActivity, false)
            }
        })

        // Each popup type lets at most one floating element show: 1 the bottom float, 2 the
        // bubble, 5 the sold-info float. Type 4 hides all of them, and type 6 hides the others
        // while leaving the coupon view to renderCouponVisibility. Any other value changes nothing
        // in this block.
        mIndexViewModel.currentPopupType.observe(this, Observer { type ->
            when (type) {
                1 -> {
                    home_bottom_float_view?.enableShow = true
                    index_bottom_bubble.visibility = View.GONE
                    soldInfoFloatView.visibility = View.GONE
                    vallaVanFloatView.visibility = View.GONE
                }

                2 -> {
                    home_bottom_float_view?.enableShow = false
                    index_bottom_bubble.visibility = View.VISIBLE
                    soldInfoFloatView.visibility = View.GONE
                    vallaVanFloatView.visibility = View.GONE
                }

                5 -> {
                    home_bottom_float_view?.enableShow = false
                    index_bottom_bubble.visibility = View.GONE
                    soldInfoFloatView.visibility = View.VISIBLE
                    vallaVanFloatView.visibility = View.GONE
                }

                6 -> {
                    home_bottom_float_view?.enableShow = false
                    index_bottom_bubble.visibility = View.GONE
                    soldInfoFloatView.visibility = View.GONE
                }

                4 -> {
                    home_bottom_float_view?.enableShow = false
                    index_bottom_bubble.visibility = View.GONE
                    soldInfoFloatView.visibility = View.GONE
                    vallaVanFloatView.visibility = View.GONE
                }
            }
            // The tab-based checks run after the switch, so a float enabled above is hidden again
            // when the current tab does not allow it. For example, type 5 while on mine ends with
            // the sold-info float gone.
            checkShowBottomFloat()
            checkShowsoldInfoFloat()
            renderCouponVisibility()
        })
        // observeOnce handles this data once. A non-empty label asks the host activity to pull up,
        // and a tech log is written whatever the outcome.
        ViewModelUtils.getViewModel(AppUserGrowthPullUpViewModel::class.java)?.pullUpInfoLiveData
            ?.let { pullUpInfoData ->
                pullUpInfoData.observeOnce(this) { data ->
                    var isLabelEmpty = false
                    val label = data?.label
                    val pullUpFrom = data?.pullUpFrom
                    val pullUpUrl = data?.pullUpUrl
                    if (!label.isNullOrEmpty()) {
                        val mainHostActivity: MainHostActivity? = MainHostActivity.Holder.getActivity()
                        if (mainHostActivity != null) {
                            mainHostActivity.tryPullUp(label, true)
                        } else {
                            BizLogBuilder.makeTech("user_grow_pull_up")
                                .putArg("k1", "observer")
                                .putArg("message", "mainHostActivity is null")
                                .putArg("url", data)
                                .putArg("k8", pullUpFrom)
                                .putArg("k9", pullUpUrl)
                                .commit()
                        }
                    } else {
                        isLabelEmpty = true
                    }
                    // This log is written for every emission handled here, with k2 true when the
                    // label was null or empty. When the host activity is missing, an extra log has
                    // already been written above.
                    BizLogBuilder.makeTech("user_grow_pull_up")
                        .putArg("k1", "observer")
                        .putArg("k2", isLabelEmpty)
                        .putArg("url", data)
                        .putArg("k8", pullUpFrom)
                        .putArg("k9", pullUpUrl)
                        .commit()
                }
            }

        // Skin updates recolour the tab bar background, swap the login guide icon and restyle each
        // tab item. Missing fields fall back to white, the launcher icon and null values.
        ViewModelUtils.getViewModel(AppSkinViewModel::class.java)?.skinInfoLiveData?.observe(this,
            Observer { skinInfo ->
                val skinTabInfo = skinInfo?.getTab()
                if (!skinTabInfo?.getTabBackgroundColor()
                        .isNullOrEmpty()
                ) tab_layout_container
                    .setBackgroundColor(Color.parseColor(skinTabInfo?.getTabBackgroundColor())) else tab_layout_container
                    .setBackgroundColor(Color.WHITE)

                val loginTips = skinInfo?.getLoginTips()
                val icon = loginTips?.getIcon()
                if (icon.isNullOrEmpty()) loginFloatView
                    .setGuideIconResource(R.drawable.jym_dp_ic_launcher) else loginFloatView
                    .setGuideIconUrl(ImageLoaders.getImageAssist().wrapFile(icon))

                val tabTextColor = skinTabInfo?.getTextColor()
                // A missing or empty colour string leaves the colour null instead of being parsed.
                val color = if (tabTextColor.isNullOrEmpty()) null else Color.parseColor(
                    skinTabInfo?.getTextColor()
                )
                val tabSelectTextColor = skinTabInfo?.getTextColorSelect()
                val selectColor = if (tabSelectTextColor.isNullOrEmpty()) null else Color.parseColor(
                    skinTabInfo?.getTextColorSelect()
                )
                // Skin tabs match bar items by position. With 3 skin entries and 5 bar items,
                // items 0-2 get the skin colours and icons and items 3-4 are reset to null. Every
                // item is marked skinApplied either way.
                bottomNavigationBar?.itemDataList?.forEachIndexed { index, tabItemData ->
                    tabItemData.skinApplied = true

                    val tabs = skinTabInfo?.getTabs()
                    if (!tabs.isNullOrEmpty() && index < tabs.size) {
                        tabItemData.textColor = color
                        tabItemData.textColorSelect = selectColor

                        val itemSkinInfo = tabs[index]
                        tabItemData.icon = itemSkinInfo.getIcon()
                        tabItemData.iconSelected = itemSkinInfo.getIconSelected()
                        tabItemData.iconAnimSelected = itemSkinInfo.getIconAnimSelected()
                    } else {
                        tabItemData.textColor = null
                        tabItemData.textColorSelect = null
                        tabItemData.icon = null
                        tabItemData.iconSelected = null
                        tabItemData.iconAnimSelected = null
                    }
                }
                // A single full refresh runs after all items are updated, rather than one per
                // item.
                bottomNavigationBar?.notifyDataSetChanged()
            })
    }

    private fun onTabReselected(clickTab: TabItemData?) {
        // Reselecting home broadcasts GoToMainTop; reselecting any other tab does nothing.
        if (clickTab?.tabName == "main") {
            GundamxFramework.getInstance().environment.sendNotification(Notification2.create("GoToMainTop"))
        }
    }

    private fun setTab(clickTab: TabItemData?) {
        // Skips null tabs, and calls made while the fragment is not added or is being removed,
        // when the child fragment manager should not be used.
        clickTab ?: return
        if (!isAdded || isRemoving) {
            return
        }
        var isReuse = true
        // A cache hit means the page was already added to tab_container and only needs to be
        // shown. A miss creates the page from the tab's class name.
        var fragment: Fragment? = mFragmentCache[clickTab]
        if (fragment == null) {
            isReuse = false
            // lazy load
            fragment = environment.loadFragment(clickTab.className)
            if (fragment != null) {
                // The arguments merge the tab's own bundle first and then this fragment's intent
                // bundle, so a key present in both takes the intent value.
                val bundle = Bundle()
                val originBundle = clickTab.bundle
                if (originBundle != null) {
                    bundle.putAll(originBundle)
                }
                val intentBundle = bundleWrapper.getBundle()
                if (intentBundle != null) {
                    bundle.putAll(intentBundle)
                }
                fragment.setBundleArguments(bundle)
                // Only pages that loaded are cached. If loadFragment returns null, the cache is
                // untouched and the method returns below without changing the shown page.
                mFragmentCache[clickTab] = fragment
            }
        }
        val targetFragment = fragment ?: return
        // The float's log page follows the target tab even when that tab is already shown, so this
        // step comes before the equality check.
        if (targetFragment is BizLogPage) {
            home_bottom_float_view.bizLogPage = targetFragment as BizLogPage
        }
        if (mCurrentFragment == targetFragment) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        mCurrentFragment?.let {
            transaction.hide(it)
        }
        // New pages are added with their class's canonical name as the tag. Reused pages were
        // added earlier and are only shown again.
        if (isReuse) {
            transaction.show(targetFragment)
        } else {
            val containerId = R.id.tab_container
            transaction.add(containerId, targetFragment, targetFragment.javaClass.canonicalName)
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of the switch possibly not being kept in saved state.
        transaction.commitAllowingStateLoss()
        // Updates the login float's scene and extra params for the chosen tab. On the game tab the
        // current game id is passed, or an empty string when no game is selected.
        transaction.runOnCommit {
            loginFloatView.setScene(TabTitles.tabTitle(clickTab.tabName.orEmpty()))
            val isGameIndex = clickTab.tabName == "game_index"
            if (isGameIndex) {
                val gameId = mOnBoardService.getCurrentSelectedGame()?.gameId.orEmpty()
                loginFloatView.setExtParams(mapOf("gameid" to gameId))
            } else {
                loginFloatView.setExtParams()
            }

        }
        // Recorded right after the commit, so the next setTab hides this page and not the previous
        // one.
        mCurrentFragment = targetFragment
    }

    override fun onResume() {
        super.onResume()
        Logger3.info("startUp main2 IndexFragment onResume == ${SystemClock.uptimeMillis() - StartupTracker.getStartTime()}")
    }

    override fun onNewIntent(bundle: Bundle?) {
        super.onNewIntent(bundle)
        Logger3.info("main2 IndexFragment onNewIntent")
        // A non-null new bundle replaces the stored one before handleBundle, so the tab, code and
        // url handling all read the new values.
        if (bundle != null) {
            bundleWrapper.setBundle(bundle)
            handleBundle()
        }
    }

    private fun handleBundle() {
        // Tab selection runs before jump handling, and both read the same bundleWrapper.
        handleTabFromBundle(bundleWrapper)
        handleJumpFromBundle()
    }

    private fun handleJumpFromBundle() {
        val finalBundleWrapper = bundleWrapper
        if (finalBundleWrapper != null) {
            // A jymcode is passed to the parse service, tied to the view lifecycle. If that
            // service is not available, the code is ignored.
            val jymcode = finalBundleWrapper.getString("jymcode")
            if (jymcode != null) {
                Logger3.info("main2 IndexFragment handleJumpFromBundle jymcode $jymcode")
                val service = ServiceLocator.getService(IParseService::class.java)
                if (service != null) {
                    service.parseJymCode(viewLifecycleOwner, code = jymcode)
                }
            }
        }
        // An invite code is stored exactly as given and overwrites any earlier one.
        val inviteCode = bundleWrapper.getString("inviteCode")
        if (inviteCode != null) {
            GlobalContext.getInstance().storage.put("inviteCode", inviteCode)
        }

        bundleWrapper?.let {
            val pullUpUrl = it.getString("url")
            // A url asks the host activity to pull up that link. If the activity is not available,
            // the url is dropped without being logged.
            if (pullUpUrl != null) {
                Logger3.info("main2 IndexFragment handleJumpFromBundle url $pullUpUrl")
                val mainHostActivity: MainHostActivity? = MainHostActivity.Holder.getActivity()
                if (mainHostActivity != null) {
                    mainHostActivity.tryPullUp(pullUpUrl)
                }
            }
        }
    }

    private fun handleTabFromBundle(bundle: BundleWrapper?) {
        // Tab name priority: an explicit "tab" string first, otherwise a non-negative
        // external_tab_id mapped by the view model, and a non-empty main_gameId overrides both
        // with "game_index". For example, tab="mine" with main_gameId="12" ends on game_index.
        var tab = bundle?.getString("tab")
        Logger3.info("main2 IndexFragment handleTabFromBundle tab=" + tab)
        if (tab == null) {
            val external_tab_id = bundle?.getInt("external_tab_id", -1)
            Logger3.info("main2 IndexFragment handleTabFromBundle external_tab_id=" + external_tab_id)
            if (external_tab_id != null && external_tab_id >= 0) tab = mIndexViewModel.handleOldIndex(external_tab_id)
        }
        val main_gameId = bundle?.getString("main_gameId")
        if (!main_gameId.isNullOrEmpty()) {
            // Marking the game tab as shown stops generateTabs from auto-selecting it on a later
            // launch.
            GlobalContext.getInstance().storage.put("index_shown_game_tab", true)
            tab = "game_index"
        }

        Logger3.info("main2 IndexFragment handleTabFromBundle final tab=" + tab)
        if (tab != null) {
            val bottomTabLayout = bottomNavigationBar ?: return
            val allTabDatas = bottomTabLayout.itemDataList ?: return
            // An unknown tab name or a missing item list ends the method here without changing the
            // selection.
            val clickTab = allTabDatas.firstOrNull { it.tabName == tab } ?: return
            // Pages already created for the target tab, matched by class name, receive the bundle
            // as a new intent before the tab is selected.
            childFragmentManager.fragments.forEach {
                if (clickTab.className == it.javaClass.name) {
                    (it as? BaseFragment)?.onNewIntent(bundle?.getBundle())
                }
            }

            // The selection is posted rather than done inline. It is skipped when filterOnTabClick
            // has taken over to wait for login or a game choice.
            if (!filterOnTabClick(clickTab)) {
                ThreadUtils.post {
                    bottomNavigationBar?.setCurrentItemByData(clickTab)
                }
            }
        }
    }

    /**
     * Returns true when the caller must not select the tab now. Type 2 tabs always return true and
     * hand the selection to runAfterLogin. Type 1 tabs hand the same reselect to runAfterLogin but
     * still allow the click.
     */
    private fun filterOnTabClick(clickTab: TabItemData?): Boolean {
        Logger3.info("main2 IndexFragment filterOnTabClick tab=" + clickTab?.tabName)
        if (clickTab != null && clickTab.getType() == 2) {
            UserLoginHelper.runAfterLogin(Runnable {
                val bottomTabLayout = bottomNavigationBar
                if (bottomTabLayout != null) {
                    bottomTabLayout.setCurrentItemByData(clickTab)
                }
            }, true)
            return true
        }
        if (clickTab != null && clickTab.getType() == 1) {
            UserLoginHelper.runAfterLogin(Runnable {
                val bottomTabLayout = bottomNavigationBar
                if (bottomTabLayout != null) {
                    bottomTabLayout.setCurrentItemByData(clickTab)
                }
            }, true)
            return false
        }
        // The game tab is blocked only when neither bundle key names a game and no game is
        // selected. The select-game page opens, and when it returns the tab is selected if a game
        // was chosen in the meantime.
        if (clickTab == tabGameIndex
            && TextUtils.isEmpty(bundleWrapper.getString("main_gameId")) && TextUtils.isEmpty(
                bundleWrapper.getString("gameId")
            )
            && mOnBoardService.getCurrentSelectedGame() == null
        ) {
            val selectGamePage = PageRouter.getSelectGamePage()
            val bundle = Bundle()
            bundle.putString("spm", "index".buildSpmRaw(clickTab?.spmId, "0"))
            selectGamePage.toAction(bundle).setResultListener(object : IResultListener() {
                override fun onResult(result: Bundle?) {
                    if (mOnBoardService.getCurrentSelectedGame() != null) {
                        bottomNavigationBar.setCurrentItemByData(tabGameIndex)
                    }
                }
            }).jumpTo()
            return true
        }
        return false
    }

    private fun generateTabs(): List<TabItemData> {
        // The message and seller tabs are type 2, so clicks on them go through the login check in
        // filterOnTabClick.
        tabItemMessage = TabItemData.make().setKey("message")
            .setClassName(PageRouter.getMessageCenterPage().targetClassName)
            .setType(2)
            .setTitle("消息")
            .setLottieJson("lottie/tabbar_icon_message_selected.json")

        tabItemMain = TabItemData.make().setKey("main")
            .setClassName("com.gallafen.mall.main3.ui.MainFragment3")
            .setTitle("首页")
            .setLottieJson("lottie/tabbar_icon_home_selected.json")

        tabGameIndex = TabItemData.make().setKey("game_index")
            .setTitle(getGameIndexTabTitle())
            .setClassName("com.gallafen.mall.goodslist3.main.GameIndexFragment")
            .setLottieJson("lottie/tabbar_icon_game_index_selected.json")

        // With a game already chosen, the game tab is selected at startup only the first time.
        // After that, the storage flag keeps later launches on home.
        if (mOnBoardService.getCurrentSelectedGame() != null) {
            if (GlobalContext.getInstance().storage.get("index_shown_game_tab", false)) {
            } else {
                GlobalContext.getInstance().storage.put("index_shown_game_tab", true)
                mInitialSelectedTab = 1
            }
        }
        val tabItemSeller = TabItemData.make().setKey("seller").setPageCode("me_sell")
            .setType(2)
            .setClassName(PageRouter.getSellerPage().targetClassName)

        val tabItemUserCenter = TabItemData.make().setKey("mine").setPageCode("mycenter")
            .setClassName(PageRouter.getUserCenterPage().targetClassName)
            .setFilter { 1 }
            .setTitle("我的").setLottieJson("lottie/tabbar_icon_me_selected.json")

        // This order fixes the indexes: main 0, game_index 1, seller 2, message 3, mine 4.
        // mInitialSelectedTab and saved tab indexes rely on it.
        return listOf<TabItemData>(tabItemMain!!, tabGameIndex!!, tabItemSeller, tabItemMessage!!, tabItemUserCenter)
    }

    private fun getGameIndexTabTitle(): String {
        val selectedGameName = mOnBoardService.getCurrentSelectedGame()?.gameName.orEmpty()
        // Falls back to a fixed title when no game is selected or the game name is empty.
        return if (TextUtils.isEmpty(selectedGameName)) "我要买" else selectedGameName
    }

    private fun isForceLogin(): Boolean {
        return GlobalContext.getInstance().storage.get("my_center_force_login", false)
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun getHostActivity(): Class<*> {
        return MainHostActivity::class.java
    }

    override fun lightStatusBar(): Boolean? {
        return null
    }

    /**
     * Any badge id change triggers a recount in the view model; the result returns through
     * getUnReadCount to updateUnread.
     */
    override fun badgeChange(badgeId: String) {
        mIndexViewModel.updateUnread()
    }

    private fun updateUnread(count: Int) {
        Logger3.info("main2 IndexFragment updateUnread == count:$count")
        // Repeated counts are dropped. For example, 3, 3, 5 updates the badges twice, once for 3
        // and once for 5.
        if (lastUnreadCount == count) {
            return
        }
        lastUnreadCount = count
        // The message tab's badge and the launcher shortcut badge get the same count. The shortcut
        // update is skipped when the fragment has no context.
        tabItemMessage?.badgeCount = count
        tabItemMessage?.let { bottomNavigationBar.notifyItemChanged(it) }
        context?.let {
            ShortcutBadgeManager.getInstanceHolder().updateBadge(it, count)
        }
    }

    override fun onNotify(notification: Notification2?) {
        if (notification == null) {
            return
        }
        when (notification.key) {
            "action_account_logout" -> {
                // Logout returns the bar to the home tab.
                bottomNavigationBar?.setCurrentItemByData(tabItemMain)
            }

            "action_switch_game" -> {
                tabGameIndex?.let {
                    // Full-width parentheses in the game name become ASCII ones before the title
                    // is set, and the whole bar is then refreshed.
                    it.setTitle(getGameIndexTabTitle().replace("（", "(").replace("）", ")"))
                }
                bottomNavigationBar.notifyDataSetChanged()
            }

            "action_game_index_category_changed" -> {
                // The cid is stored before the check, so checkShowBottomFloat sees the new
                // category.
                gameIndexSelectedCid = BundleUtils.getLong(notification.data, "cid")
                checkShowBottomFloat()
            }

            "SelectBottomTab" -> {
                // The notification's data is wrapped and fed through the same path as launch
                // bundles, so the same tab priority and filtering apply.
                val bundle = notification.data
                if (bundle != null) {
                    val bundleWrapper = BundleWrapper()
                    bundleWrapper.setBundle(bundle)
                    handleTabFromBundle(bundleWrapper)
                }
            }

            "new_user_guide_initialized" -> {
                tryShowHomeGuide()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Child pages get the back press first. Next, any tab other than home goes back to home.
        // Only when home is already selected is back left to the host.
        if (super.onBackPressed()) {
            return true
        }
        val tabLayout = bottomNavigationBar
        if (tabLayout.currentItemData != tabItemMain) {
            bottomNavigationBar.setCurrentItemByData(tabItemMain)
            return true
        }
        return false
    }

    override fun onBackground() {
        super.onBackground()
        // Going to the background pauses the view model and the bottom float's countdown.
        // onForeground resumes both and also checks the skin and guide again.
        mIndexViewModel.onBackground()
        home_bottom_float_view?.cancelTick()
    }

    override fun onForeground() {
        super.onForeground()
        val appSkinViewModel = ViewModelUtils.getViewModel(AppSkinViewModel::class.java)
        appSkinViewModel?.checkSkinConfig()
        mIndexViewModel.onForeground(isHomeTabSelected())
        home_bottom_float_view?.resumeCountdown()
        tryShowHomeGuide()
    }

    private fun tryShowHomeGuide() {
        // Posting to the root view defers the check to a later main-thread turn. The guide is
        // shown only if, by then, the fragment is still added, resumed and not hidden.
        mRootView?.post {
            if (this@IndexFragment.isAdded && this@IndexFragment.isResumed && !this@IndexFragment.isHidden) {
                val hostActivity = activity ?: return@post
                this@IndexFragment.mOnBoardService.showHomeGuideIfNeeded(hostActivity)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // -1 is written when the bar has no current item, and onCreateView treats that as nothing
        // to restore.
        val lastIndex = bottomNavigationBar?.currentItem ?: -1
        outState.putInt("lastSaveCurrentTab", lastIndex)
    }

    /**
     * 底部浮层：消息tab不显示，游戏tab仅在未选择分类时显示
     */
    private fun checkShowBottomFloat() {
        // The result is applied only when the popup type is 1. For example, the game tab with cid
        // 0 enables the float, with cid 12 disables it, and home or mine enable it.
        val currentItem = bottomNavigationBar.currentItemData
        if (currentItem != null) {
            val isGameIndexRoot = currentItem.tabName == "game_index"
            val enableShow = if (isGameIndexRoot) {
                gameIndexSelectedCid <= 0
            } else {
                currentItem.tabName != "message"
            }
            Logger3.info("main2 IndexFragment checkShowBottomFloat: " + enableShow)
            val mode = mIndexViewModel.currentPopupType.value
            if (mode == 1) {
                home_bottom_float_view?.enableShow = enableShow
            }
        }
    }

    private fun checkShowsoldInfoFloat() {
        val currentItem = bottomNavigationBar.currentItemData
        if (currentItem != null) {
            val mode = mIndexViewModel.currentPopupType.value
            // For popup type 5, selecting home reports the float view to the view model along with
            // the last result; any other tab hides the float.
            if (mode == 5) {
                if (currentItem.tabName == "main") {
                    mIndexViewModel.reportUserViewOneKeySold(soldInfoFloatView, indexSoldInfoResult)
                } else {
                    soldInfoFloatView?.visibility = View.GONE
                }
            }
        }
    }

    private fun isHomeTabSelected(): Boolean {
        val currentItem = bottomNavigationBar.currentItemData
        return currentItem?.tabName == "main"
    }

    private fun renderCouponVisibility() {
        val coupon = mIndexViewModel.vallaVan.value
        // The coupon shows only when the popup type is 6, a coupon is present and the home tab is
        // selected.
        val show = mIndexViewModel.currentPopupType.value == 6 &&
                coupon != null &&
                isHomeTabSelected()
        val oldVisible = vallaVanFloatView.visibility == View.VISIBLE
        vallaVanFloatView.visibility = if (show) View.VISIBLE else View.GONE
        // Exposure is logged only on a change from hidden to visible, so repeated calls while the
        // coupon stays visible log just once.
        if (show && !oldVisible && coupon != null) {
            BizLogBuilder.makeExposure().setSpm("home2023", "coupon_banner_exp", "")
                .putArg("template_id", coupon.templateId)
                .commit()
        }
    }

    override fun onCloseClick(soldInfoResult: SoldInfoResult) {
        BizLogBuilder.makeClick().setSpm("home", "resell_floating_close", "0")
            .putArg("goods_id", soldInfoResult.goodsId)
            .putArg("game_id", soldInfoResult.newGameId).commit()
        // Close hides the float locally and then reports the close to the view model.
        soldInfoFloatView.visibility = View.GONE
        mIndexViewModel.reportUserCloseOneKeySold()
    }

    override fun onSellClick(soldInfoResult: SoldInfoResult) {
        BizLogBuilder.makeClick().setSpm("home", "resell_floating", "0")
            .putArg("goods_id", soldInfoResult.goodsId)
            .putArg("game_id", soldInfoResult.newGameId).commit()
        // Sell opens the result's publish URL after logging the click.
        Navigation.jumpTo(soldInfoResult.publishUrl, null)
    }

}
