/*
 * Shows the user center page as a pull-to-refresh RecyclerView whose rows come from
 * UserCenterViewModel. Each row has an item type from 1 to 5, and each type is bound to its own
 * holder and listener. onInitView builds the adapter, then registers the LiveData observers, then
 * starts the first load. Every listener gets an isShow flag: true logs an exposure event, and
 * false logs a click and usually navigates. Scrolling fades in the title bar, while login and
 * logout notifications and a stored force-login flag keep the page in step with the account state.
 */
package com.gallafen.mall.usercenter

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.NestedRefreshLayout
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.base.winqueue.WindowQueueItem
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.api.bean.getGame
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.banner.holder.BannerClickListener
import com.gallafen.mall.ui.banner.holder.CommonLoopBannerHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.holder.BlockClickListener
import com.gallafen.mall.usercenter.holder.BlockExposureListener
import com.gallafen.mall.usercenter.holder.HeaderActionListener
import com.gallafen.mall.usercenter.holder.MineActivityBlockHolder
import com.gallafen.mall.usercenter.holder.MineHeaderHolder
import com.gallafen.mall.usercenter.holder.TitleInfoBlockHolder
import com.gallafen.mall.usercenter.holder.ZhimaAuthItemHolder
import com.gallafen.mall.usercenter.model.GoodsFavoriteNotify
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.model.UserCenterData
import com.gallafen.mall.zhima.api.IZhimaService
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import com.r2.diablo.arch.library.base.util.ToastUtils
import AppLog.Logger3
import app.GlobalContext
import app.common.BundleBuilder2
import app.navigation.NavigationPageTypes
import id.HostConfig
import page.router.JymPageRouter as JYMPageRouter
import nav.createSpmAction

/**
 * 我的
 */
@RegisterNotifications("action_account_login", "action_account_logout")
class UserCenterFragment : BaseDataFragment() {

    /**
     * Null when the layout has no refresh view; it is only used to register the pull-to-refresh
     * listener.
     */
    private var mRefreshLayout: NestedRefreshLayout? = null
    /**
     * Null when the fragment had no context during initList, so every later use goes through a
     * safe call.
     */
    private var adapter: RecyclerViewAdapter<TypeEntry<*>>? = null
    /**
     * Scroll distance over which the title bar fades in; checkToolbar uses it as both the cap and
     * the divisor.
     */
    private val topOffsetPercent = 60.resColor()

    /**
     * Scoped to this fragment and built by NewInstanceFactory, so UserCenterViewModel needs a
     * no-argument constructor.
     */
    private val userCenterViewModel: UserCenterViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun getBizLogPageName(): String {
        return "mycenter"
    }

    override fun getContentLayout(): Int {
        return UserCenterLayouts.CONTENT
    }

    override fun getPageBgColor(): Int {
        return Color.parseColor("#F1F3F4")
    }

    override fun isImmerse(): Boolean {
        return true
    }

    /**
     * The order matters: the adapter must exist before the observers in initListener can push rows
     * into it, and loading starts only after both are in place.
     */
    override fun onInitView(view: View) {
        initList()
        initListener()
        userCenterViewModel.loadUserCenterData()
        // First pass of the login tip; the loadingData observer sets the same visibility again
        // after each load.
        if (!UserLoginHelper.isLogin()) {
            requireView().findViewById<FrameLayout>(UserCenterIds.loginTipLayout)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(UserCenterIds.loginTipLayout)?.visibility = View.GONE
        }
    }

    /**
     * Title bar alpha grows with how much of the first row has scrolled off-screen, and stays
     * fully opaque once that row is gone.
     */
    private fun checkToolbar(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // Forces the bar visible on every check, so alpha alone controls how much of it shows.
            requireView().findViewById<FrameLayout>(UserCenterIds.titleBar).visibility = View.VISIBLE
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            if (firstVisiblePosition == 0) {
                val view = layoutManager.findViewByPosition(0)
                if (view != null) {
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)
                    // Hidden part of the first row: its full height minus the visible part of its
                    // global rect.
                    val height = view.height - rect.height()
                    if (height >= 0) {
                        // Worked example: if topOffsetPercent is 120 and 60 px of the row are
                        // hidden, min is 60 and alpha is 0.5; at 200 px hidden, min is capped at
                        // 120 and alpha is 1.
                        val min = height.coerceAtMost(topOffsetPercent)
                        val alpha = min.toFloat() / topOffsetPercent
                        requireView().findViewById<FrameLayout>(UserCenterIds.titleBar).alpha = alpha
                    }
                }
            } else {
                // Once the first row is no longer the first visible one, the bar is fully opaque.
                requireView().findViewById<FrameLayout>(UserCenterIds.titleBar).alpha = 1f
            }
        }
    }

    private fun initList() {
        // Pull-to-refresh asks the ViewModel to reload; loading ends through the loadingData
        // observer, which stops the spinner.
        mRefreshLayout = (findViewById(UserCenterIds.refreshLayout) as NestedRefreshLayout?)?.apply {
            setOnRefreshListener {
                userCenterViewModel.refreshList()
            }
        }
        // The view type is read from each TypeEntry's itemType. These numbers must match the types
        // registered below and the mapping in toTypeEntry.
        val factory = ItemViewHolderFactory<TypeEntry<*>> { objectList, position ->
            val item = objectList[position] as TypeEntry<*>
            item.itemType
        }
        // Type 1 handles header actions, favorite-notify exposures and clicks, and block exposures
        // and clicks in one listener.
        factory.add(
            1,
            MineHeaderHolder.getLayout(),
            MineHeaderHolder::class.java,
            object : HeaderActionListener, BlockClickListener {
                override fun onHeaderAction(block: String, isShow: Boolean, expand: String?) {
                    val currentSpm = generateCurrentSpm(block)
                    // Header blocks other than "fav_notify" log a show or click event with their
                    // own spm; "fav_notify" events are not logged here.
                    if (block != "fav_notify") {
                        buildLog(isShow)
                            .setPageInfo(currentSpm, this@UserCenterFragment)
                            .commit2()
                    }
                    // Only clicks navigate. "profilephoto" opens the user detail page with the spm
                    // bundle, and "fav_notify" opens the favorite page; other blocks do nothing.
                    if (!isShow) {
                        when (block) {
                            "profilephoto" -> {
                                val bundle = Bundle()
                                JYMPageRouter.userDetailPage.jumpTo(putSpmBundle(bundle, block))
                            }
                            "fav_notify" -> {
                                JYMPageRouter.favoritePage.jumpTo()
                            }
                        }
                    }
                }

                override fun onFavoriteNotify(isShow: Boolean, text: String, favoriteNotify: GoodsFavoriteNotify?) {
                    // Logs only when the notify carries goods; the category, game and goods ids
                    // come from those goods, and the bargain price comes from the notify itself.
                    favoriteNotify?.goods?.let {
                        val currentSpm = generateCurrentSpm("collectioncuttips")
                        buildLog(isShow)
                            .setPageInfo(currentSpm, this@UserCenterFragment)
                            .addArg("cname", it.category?.categoryName)
                            .addArg("game_name", it.getGame()?.value)
                            .addArg("game_id", it.getGame()?.valueId)
                            .addArg(
                                "pricecut", favoriteNotify.bargainPrice
                            )
                            .addArg("goods_id", it.goodsId)
                            .addArg("text", text)
                            .commit2()
                    }
                }

                // Logs the block with a 1-based position, so pos 0 is reported as "1". A click
                // then opens the block's target URL with the spm added as a query value; a null
                // URL is passed through as null.
                override fun onBlockShowChanged(
                    block: UserCenterBlockInfo,
                    pos: Int,
                    isShow: Boolean
                ) {
                    val currentSpm = generateCurrentSpm(block.area)
                    buildLog(isShow)
                        .setPageInfo(currentSpm, this@UserCenterFragment)
                        .addArg("btn_name", block.iconText)
                        .addArg("url", block.targetUrl)
                        .addArg("position", pos + 1)
                        .addExtraArg("is_redcode", block.iconBizNum)
                        .commit2()
                    if (!isShow) {
                        Navigation.jumpTo(block.targetUrl?.appendKeyValues(true, "spm", currentSpm), null)
                    }
                }

            }
        )
        // Type 2 logs only the "wechatbanner" header block, but it dispatches clicks for several
        // named blocks.
        factory.add(
            2,
            TitleInfoBlockHolder.LAYOUT,
            TitleInfoBlockHolder::class.java,
            object : BlockExposureListener, HeaderActionListener {
                override fun onHeaderAction(block: String, isShow: Boolean, expand: String?) {
                    val currentSpm = generateCurrentSpm(block)
                    if (block == "wechatbanner") {
                        buildLog(isShow)
                            .setPageInfo(currentSpm, this@UserCenterFragment)
                            .commit2()
                    }
                    if (!isShow) {
                        when (block) {
                            "wechatbanner" -> {
                                // Opens a full-screen browser page on the configured host, without
                                // refresh, tagged with the block's spm.
                                Navigation.PageType(
                                        "openWxNotice",
                                        "微信提醒",
                                        NavigationPageTypes.getBrowserPage().targetClassName,
                                        BundleBuilder2()
                                            .putString(
                                                "url",
                                                "https://" + HostConfig
                                                    .getHost() + "/rx/openWxNotice.html"
                                            )
                                            .putString("title", "微信提醒")
                                            .putBoolean("fullscreen", true)
                                            .putBoolean("refresh", false)
                                            .bundle
                                    ).createSpmAction(this@UserCenterFragment, block).jumpTo()
                            }
                            "realpersoncertification" -> {
                                // When an expand value is present, it is opened directly as the
                                // navigation target, full screen and without refresh; otherwise
                                // the cert page opens with the block's spm.
                                if (expand != null) {
                                    Navigation.jumpTo(
                                        expand, BundleBuilder2().putBoolean("fullscreen", true)
                                            .putBoolean("refresh", false).bundle
                                    )
                                } else {
                                    JYMPageRouter.aliCertPage.createSpmAction(
                                        this@UserCenterFragment,
                                        block
                                    ).jumpTo()
                                }
                            }

                            "bind_account" -> {
                                // Needs a logged-in user: a loading dialog is shown, then the user
                                // info detail is fetched and its result goes to
                                // UserCenterInfoDetailCallback. Logged-out users are sent to login
                                // instead.
                                if (UserLoginHelper.isLogin()) {
                                    showLoadingDialog()
                                    ServiceLocator.getService(IUserCenterService::class.java)
                                        ?.getUserInfoDetail(
                                            viewLifecycleOwner
                                        ) { onSuccess(UserCenterInfoDetailCallback(this@UserCenterFragment)) }
                                } else {
                                    UserLoginHelper.login()
                                }
                            }
                            "zhima_card" -> {
                                activity?.let {
                                    // The same index-page URL with tab=mine is passed as both URL
                                    // arguments, so the user returns to this tab whatever the
                                    // outcome.
                                    val successPage = JYMPageRouter.indexPage.toUri(
                                        BundleBuilder2().putString(
                                            "tab",
                                            "mine"
                                        ).bundle
                                    ).toString()
                                    ServiceLocator.getService(IZhimaService::class.java)
                                        ?.startZhimaAuthV3(
                                            it,
                                            successPage,
                                            successPage
                                        )
                                }
                            }
                        }
                    }
                }

                // Same logging and navigation as the type 1 block handler: 1-based position,
                // red-code extra and spm added to the target URL.
                override fun onBlockShowChanged(
                    block: UserCenterBlockInfo,
                    pos: Int,
                    isShow: Boolean
                ) {
                    val currentSpm = generateCurrentSpm(block.area)
                    buildLog(isShow)
                        .setPageInfo(currentSpm, this@UserCenterFragment)
                        .addArg("btn_name", block.iconText)
                        .addArg("url", block.targetUrl)
                        .addArg("position", pos + 1)
                        .addExtraArg("is_redcode", block.iconBizNum)
                        .commit2()
                    if (!isShow) {
                        Navigation.jumpTo(block.targetUrl?.appendKeyValues(true, "spm", currentSpm), null)
                    }
                }
            }
        )
        // Type 3 rows are banners; a null banner produces neither a log nor navigation.
        factory.add(
            3,
            CommonLoopBannerHolder.LAYOUT,
            CommonLoopBannerHolder::class.java,
            object : BannerClickListener {
                override fun onBannerClick(
                    banner: CommonBannerInfo?,
                    isShow: Boolean
                ) {
                    banner?.let {
                        // The spm for a banner also carries that banner's own position, so each
                        // banner slot is reported separately.
                        val currentSpm = generateCurrentSpm("banner", it.position)
                        buildLog(isShow)
                            .setPageInfo(currentSpm, this@UserCenterFragment)
                            .addArg("crowd_label_name", it.davinciName)
                            .addArg("crowd_label_id", it.davinciId)
                            .addArg("item_id", it.id)
                            .addArg("url", it.targetUrl)
                            .addArg("position", it.position)
                            .commit2()
                        if (!isShow) {
                            Navigation.jumpTo(it.targetUrl?.appendKeyValues(true, "spm", currentSpm), null)
                        }
                    }
                }
            }
        )
        // Type 4 rows all share the "hotkey" spm area, unlike types 1 and 2, which take the area
        // from the block.
        factory.add(
            4,
            MineActivityBlockHolder.layoutId,
            MineActivityBlockHolder::class.java,
            object : BlockExposureListener {
                override fun onBlockShowChanged(
                    iconInfo: UserCenterBlockInfo,
                    positionWide: Int,
                    isShow: Boolean
                ) {
                    val currentSpm = generateCurrentSpm("hotkey")
                    buildLog(isShow)
                        .setPageInfo(currentSpm, this@UserCenterFragment)
                        .addArg("btn_name", iconInfo.iconText)
                        .addArg("url", iconInfo.targetUrl)
                        .addArg("position", positionWide + 1)
                        .commit2()
                    if (!isShow) {
                        // The biz type is matched case-insensitively. The rating dialog is loaded
                        // by class name and queued only if it implements WindowQueueItem;
                        // otherwise the click shows nothing.
                        if (BIZ_TYPE_APP_STAR.equals(iconInfo.iconBizType, true)) {
                            val fragment = GundamxFramework.getInstance().environment.loadDialogFragment("com.gallafen.mall.evaluate.EvaluateAppDialogFragment")
                            val windowQueueItem = fragment as? WindowQueueItem
                            if(windowQueueItem != null){
                                // Queued without immediately set, so the window queue decides when
                                // the dialog appears.
                                JymWindowQueue.getInstance().enqueueWindow(windowQueueItem, immediately = false)
                            }
                        } else {
                            Navigation.jumpTo(
                                iconInfo.targetUrl?.appendKeyValues(
                                    true,
                                    "spm",
                                    currentSpm
                                ), null
                            )
                        }
                    }
                }
            }
        )
        // Type 5 starts the Zhima auth flow on any click of the row, as long as the fragment is
        // attached to an activity.
        factory.add(5, ZhimaAuthItemHolder.LAYOUT_ID, ZhimaAuthItemHolder::class.java, object :
            OnItemClickListener<UserCenterData> {
            override fun onItemClicked(view: View?, observableList: IObservableList<*>?, position: Int, itemData: UserCenterData?) {
                activity?.let {
                    // One builder serves both URLs. The flag is set to false and turned into the
                    // failure URL first, then overwritten with true for the success URL, so
                    // swapping these two steps would swap the flags.
                    val successPage = BundleBuilder2().putString("tab", "mine")
                    val indexPage = JYMPageRouter.indexPage
                    val failedPage =
                        indexPage.toUri(successPage.putBoolean(PARAMS_ZHIMA_AUTH_RESULT, false).bundle)
                            .toString()
                    val successPageUrl =
                        indexPage.toUri(successPage.putBoolean(PARAMS_ZHIMA_AUTH_RESULT, true).bundle)
                            .toString()
                    ServiceLocator.getService(IZhimaService::class.java)
                        ?.startZhimaAuthV3(
                            it,
                            failedPage,
                            successPageUrl
                        )
                }
            }
        })
        // A null context leaves the adapter null, and the list stays empty.
        adapter = context?.let { RecyclerViewAdapter<TypeEntry<*>>(it, factory) }
        requireView().findViewById<RecyclerView>(UserCenterIds.recyclerView).layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )

        // Set before the adapter is attached, because RecyclerView.Adapter rejects setHasStableIds
        // once it has observers.
        adapter?.setHasStableIds(true)
        // With no item animator, the notifyItemChanged, Inserted and Removed calls below update
        // rows in place without animations.
        requireView().findViewById<RecyclerView>(UserCenterIds.recyclerView).itemAnimator = null
        requireView().findViewById<RecyclerView>(UserCenterIds.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(UserCenterIds.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Logger3.debug("USER_CENTER, onScrolled: $dx, $dy")
                // The title bar alpha is recomputed on every scroll event.
                checkToolbar(recyclerView)
            }
        })

        // The setting and scan icons are logged as shown once, when the list is set up; their
        // clicks are logged in initListener.
        buildLog(true).setPageInfo(generateCurrentSpm("setting"), this).commit2()
        buildLog(true).setPageInfo(generateCurrentSpm("scan"), this).commit2()
    }

    private fun initListener() {
        // Each icon navigates with an spm bundle for its own area, then logs a click under the
        // same area.
        requireView().findViewById<ImageView>(UserCenterIds.settingIcon).setOnClickListener {
            JYMPageRouter.settingsPage.jumpTo(putSpmBundle(Bundle(), "setting", "0"))
            buildLog(false).setPageInfo(generateCurrentSpm("setting"), this).commit2()
        }
        requireView().findViewById<ImageView>(UserCenterIds.scanIcon).setOnClickListener {
            NavigationPageTypes.getCodeScanPage()
                .jumpTo(putSpmBundle(Bundle(), "scan", "0"))
            buildLog(false).setPageInfo(generateCurrentSpm("scan"), this).commit2()
        }
        // Each emission replaces all adapter rows with the mapped entries.
        userCenterViewModel.resultListData.observe(viewLifecycleOwner) {
            adapter?.setAll(it.map { item -> item.toTypeEntry() }.toList())
        }
        // Rebinds only the first row and leaves the rest of the list as it is.
        userCenterViewModel.refreshHeaderData.observe(viewLifecycleOwner) {
            adapter?.notifyItemChanged(0)
        }
        // Runs on every loading change: loadComplete fires only when loading ends, while the
        // spinner is stopped and the login tip is refreshed both at start and at end.
        userCenterViewModel.loadingData.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) {
                loadComplete()
            }
            requireView().findViewById<NestedRefreshLayout>(UserCenterIds.refreshLayout).stopRefresh()
            requireView().findViewById<FrameLayout>(UserCenterIds.loginTipLayout)?.visibility = if (UserLoginHelper.isLogin()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // The pair's first value selects insert or remove, and the second is the row index; the
        // list itself is expected to have changed already.
        userCenterViewModel.zhimaCardChangeData.observe(viewLifecycleOwner, Observer {
            if (it.first) {
                adapter?.notifyItemInserted(it.second)
            } else {
                adapter?.notifyItemRemoved(it.second)
            }
        })
    }

    /**
     * Type 3 wraps the banner field because the banner holder binds banner info, while the other
     * known types wrap the data itself. Unknown types map to null.
     */
    private fun UserCenterData.toTypeEntry(): TypeEntry<*>? {
        return when(itemType){
            1 -> TypeEntry(this, itemType)
            2 -> TypeEntry(this, itemType)
            3 -> TypeEntry(banner, itemType)
            4 -> TypeEntry(this, itemType)
            5 -> TypeEntry(this, itemType)
            else -> null
        }
    }

    /**
     * Each time the page comes to the foreground, it asks the ViewModel to check for updates.
     */
    override fun onForeground() {
        super.onForeground()
        userCenterViewModel.checkUpdate()
        // When the stored flag is on and the user is logged out, login starts and a notification
        // asks the host to switch the bottom tab to "main".
        if (isForceLogin()) {
            if (!UserLoginHelper.isLogin()) {
                UserLoginHelper.login()
                val bundle = Bundle()
                bundle.putString("tab", "main")
                GundamxFramework.getInstance().environment
                    .sendNotification("SelectBottomTab", bundle)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the hidden page again while logged out starts login.
        if (!isHidden) {
            if (!UserLoginHelper.isLogin()) {
                UserLoginHelper.login()
            }
        }
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // A null notification or key ends the method here.
        val action = notification?.key ?: return
        if (action == "action_account_login" ||
            action == "action_account_logout"
        ) {
            // Login and logout both force a full reload so the rows match the account state.
            userCenterViewModel.refreshList(true)
        }
    }

    /**
     * Reads a stored flag, which defaults to false when it was never written.
     */
    private fun isForceLogin(): Boolean {
        return GlobalContext.getInstance().storage.get("my_center_force_login", false)
    }

    override fun onNewIntent(bundle: Bundle?) {
        super.onNewIntent(bundle)
        bundle?.let {
            if (it.containsKey(PARAMS_ZHIMA_AUTH_RESULT)) {
                // The result is read as a string. toBoolean is true only for "true" in any case,
                // and a missing string gives null, which shows the "not completed" toast just as
                // false does.
                val success = try {
                    it.getString("authResult")?.toBoolean()
                } catch (e: Exception) {
                    false
                }
                ToastUtils.showToastText(if (success == true) "授权成功" else "授权未完成")
            }
        }
    }

    /**
     * Chooses the event kind for every log on this page: true builds a "show" exposure event and
     * false builds a "click" event.
     */
    private fun buildLog(isShow: Boolean): BizLogBuilder = if (isShow) {
        BizLogBuilder.createShowEvent("show")
    } else {
        BizLogBuilder.createClickWithName("click")
    }

    companion object {
        private const val TAG = "UserCenterFragment"
        /**
         * The same key is written as a boolean into the auth return URLs and checked in
         * onNewIntent.
         */
        private const val PARAMS_ZHIMA_AUTH_RESULT = "authResult"
        /**
         * Compared case-insensitively with a block's iconBizType to pick the rating dialog instead
         * of navigation.
         */
        private const val BIZ_TYPE_APP_STAR = "F_APPSTAR"
    }

}
