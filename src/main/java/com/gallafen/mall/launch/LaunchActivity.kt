/*
 * Serves as the entry screen that waits for privacy consent and then routes the user. onCreate
 * registers an observer for privacy-change events and then calls checkPrivacy, so consent arrives
 * either at once or later through the event bus, and both paths end in onAgreePrivacy. That step
 * records entry tracking, decides whether to finish because the app is already in front, and
 * extracts a pull-up URL for the onboarding service, whose callback chains into afterCheckOnBoard,
 * an optional cached-splash lookup and finally jumpToTarget. onNewIntent restarts the whole flow
 * with the new intent.
 */
package com.gallafen.mall.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.gallafen.base.common.StartupTracker
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.TrackInfo
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.utils.AdClickIdProvider
import com.gallafen.mall.utils.ChannelHelper
import com.gallafen.mall.utils.ViewModelUtils
import com.gallafen.mall.viewmodel.AppUserGrowthPullUpViewModel
import com.gallafen.notification.api.NotifyMessage
import com.gallafen.operation.api.IOperationService
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.gallafen.privacy.entity.event.PrivacyStateChangedEvent
import com.gallafen.push.api.IPushService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.ut.mini.module.appstatus.UTAppStatusMonitor
import gb.StatusBarHelper
import privacy.agreement.PrivacyAgreement
import app.GlobalContext
import mi.Logger3
import ni.ThreadUtils
import app.pullup.PullUpInfo
import nav.PageRouter

/**
 * Implements AppStatusListener so that, while it waits in the background, it can finish itself
 * once the app reaches the foreground.
 */
class LaunchActivity : AppCompatActivity(), ActivityStatusManager.AppStatusListener {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        Logger3.log("startUp: ===LaunchActivity")
        StartupTracker.setReady(true)

        // installSplashScreen is called before super.onCreate, the order the splash-screen library
        // expects.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        setContentView(LaunchLayouts.layoutId)

        // Registers this activity and the permission bridge activity as excluded classes with
        // ActivityStatusManager, whose isAppForeground result checkForeground later reads.
        ActivityStatusManager.getInstance().addExcludedClass(LaunchActivity::class.java.name)
        ActivityStatusManager.getInstance()
            .addExcludedClass("com.yanzhenjie.permission.bridge.BridgeActivity")

        StatusBarHelper.setTransparent(this, false)

        // The observer is in place before checkPrivacy runs, so an agreement reported through
        // PrivacyStateChangedEvent during the check reaches onAgreePrivacy.
        initObserver()

        checkPrivacy()
    }

    private fun checkPrivacy() {
        val privacyService = ServiceLocator.getService(
            IPrivacyServiceNew::class.java
        )
        // A missing privacy service leads to the else branch, where ips?.checkPrivacy does
        // nothing, and routing then waits for a privacy event.
        if (privacyService != null && privacyService.isAgreePrivacy()) {
            Logger3.log("LaunchActivity already agree privacy")
            // Users who already consented go straight on with a built agreement whose agreeFrom is
            // 3, which onAgreePrivacy handles like any value other than 2.
            onAgreePrivacy(PrivacyAgreement(true, 3))
        } else {
            Logger3.log("LaunchActivity not agree privacy, start check")
            val ips = ServiceLocator.getService(IPrivacyServiceNew::class.java)
            ips?.checkPrivacy(this)
        }
    }

    private fun initObserver() {
        DiablobaseEventBus.getInstance().getLiveDataObservable(PrivacyStateChangedEvent::class.java)
            .observe(
                this
            ) { privacyStateChangedEvent ->
                Logger3.log("LaunchActivity privacy state change event")
                // Runs for every privacy event, whether or not it carries agreement.
                UTAppStatusMonitor.getInstance().onActivityCreated(this, null)
                val privacyState = privacyStateChangedEvent.privacyState
                // A refusal leaves the activity on screen with no routing; only an agreeing event
                // continues the flow.
                if (privacyState.agree) {
                    onAgreePrivacy(privacyState)
                }
            }
    }

    private fun onAgreePrivacy(privacyState: PrivacyAgreement) {
        // Runs before any routing and reads the current intent, which onNewIntent may have
        // replaced.
        setEntryParams()

        // finish() here does not end this method: the pull-up parsing and onboarding check below
        // still run afterwards.
        checkForeground()

        //判断是否存在拉起地址
        val pullUpInfo = parsePullUpInfo()

        val pullUpViewModel: AppUserGrowthPullUpViewModel? =
            ViewModelUtils.getViewModel(AppUserGrowthPullUpViewModel::class.java)
        // agreeFrom 2 takes the browsing-mode path: the pull-up info goes only to
        // checkBrowsingMode, and onboarding gets null, so afterCheckOnBoard sees an empty
        // pullUpUrl and never jumps to it.
        if (privacyState.agreeFrom == 2) {
            pullUpViewModel?.checkBrowsingMode(pullUpInfo)
            checkOnBoard(null)
        } else {
            // For any other agreeFrom, an apk-derived URL is also passed to the view model; intent
            // URLs skip that call, but both kinds reach checkOnBoard.
            if ((pullUpInfo?.pullUpFrom == "apk") && pullUpViewModel != null) {
                pullUpViewModel.checkApkPullUpInfo(pullUpInfo)
            }
            checkOnBoard(pullUpInfo)
        }
    }

    private fun checkForeground() {
        // If the app is already visible or the index fragment is shown, this launch screen is
        // dropped; otherwise onAppIntoForeground does the finish later.
        if (ActivityStatusManager.getInstance().isAppForeground() || MainHostActivity.isTargetFragmentShown()) { //或者index存在，也要finish
            Logger3.error("LaunchActivity, App已经在前台/或者在后台但是Index存在, finish")
            finish()
        } else {
            Logger3.error("LaunchActivity, App在后台且Index不存在, 开始监听App前台事件...")
            // Removing before adding keeps a single registration when this path runs again after
            // onNewIntent.
            ActivityStatusManager.getInstance().removeAppStatusListener(this)
            ActivityStatusManager.getInstance().addAppStatusListener(this)
        }
    }

    private fun checkOnBoard(pullUpInfo: PullUpInfo?) {
        // A null info yields empty strings, which afterCheckOnBoard treats as having no pull-up
        // address.
        val pullUpUrl = pullUpInfo?.currentFrom ?: ""
        val from = pullUpInfo?.pullUpFrom ?: ""
        // Routing goes on only from this callback; until the onboarding service calls back, the
        // launch screen stays.
        ServiceLocator.getService(IOnBoardService::class.java)
            .checkOnBoard(pullUpUrl, object : IResultListener() {
                override fun onResult(bundle: Bundle?) {
                    var onBoardPerformed = false
                    // A null bundle counts as onboarding not performed, and getBoolean also gives
                    // false when the key is absent.
                    if (bundle != null) {
                        onBoardPerformed = bundle.getBoolean("onBoardPerformed")
                    }
                    afterCheckOnBoard(onBoardPerformed, pullUpUrl, from)
                }
            })
    }

    /**
     * Priority order: a pull-up URL first, then the index page if onboarding was shown, then the
     * cached splash link.
     */
    private fun afterCheckOnBoard(onBoardPerformed: Boolean, pullUpUrl: String?, fromType: String?) {
        Logger3.log("LaunchActivity, afterCheckOnBoard, onBoardPerformed=$onBoardPerformed, pullUpUrl=$pullUpUrl, fromType$fromType")
        if (!TextUtils.isEmpty(pullUpUrl)) { //拉起地址不为空，忽略其他优先跳转拉起地址
            jumpToTarget(pullUpUrl, fromType)
        } else {
            //已展示拉新引导，就进入主页
            if (onBoardPerformed) {
                jumpToTarget(null, null)
            } else { //否则继续，检查有没有开屏可以 展示
                val operationService =
                    ServiceLocator.getService(IOperationService::class.java)
                operationService?.checkCachedSplash(object : IResultListener() {
                    override fun onResult(bundle: Bundle?) {
                        var splashJumpUrl: String? = null
                        if (bundle != null) {
                            splashJumpUrl = bundle.getString("splash_link_url")
                        }
                        Logger3.log("LaunchActivity, checkCachedSplash, splash link: $splashJumpUrl")
                        // A null or empty splash link makes jumpToTarget open the index page, so
                        // this branch falls back to the index.
                        jumpToTarget(splashJumpUrl, "splash")
                    }
                })
            }
        }
    }

    private fun jumpToTarget(targetUrl: String?, fromType: String?) {
        Logger3.log("LaunchActivity, jumpToTarget, fromType: $fromType, targetUrl: $targetUrl")
        val args = Bundle()
        // All extras of the launching intent, such as a push_msg parcelable, are forwarded to the
        // destination page.
        if (intent != null && intent.getExtras() != null) {
            args.putAll(intent.getExtras())
            BizLogBuilder.createTech("app_pullup_check").commit2()
        }
        // An empty URL opens the index page with only the forwarded extras.
        if (TextUtils.isEmpty(targetUrl)) {
            PageRouter.getIndexPage().jumpTo(args)
        } else {
            BizLogBuilder.createTech("read_pullup_url").addArg("url", targetUrl)
                .addArg("type", fromType).commit2()
            try {
                val uri = Uri.parse(targetUrl)
                val gameId = uri.getQueryParameter("main_gameId")
                // A main_gameId query parameter sets the startOnBoard flag in storage, even when
                // the URL then turns out to be relative.
                if (!TextUtils.isEmpty(gameId)) { //main_gameId不为空，则启动onboard
                    GlobalContext.getInstance().getStorage().put("startOnBoard", true)
                }
                // A URL without a scheme, e.g. "detail?main_gameId=1", is not routed: the index
                // page opens without the url argument.
                if (!uri.isAbsolute()) {
                    PageRouter.getIndexPage().jumpTo(args)
                    return
                }
            } catch (err: Exception) {
                Logger3.error(err)
            }
            val indexExist = MainHostActivity.isTargetFragmentShown()
            // When the index is already shown, MainHostActivity is brought forward and gets the
            // URL through tryPullUp; otherwise the URL travels as the url argument of a fresh
            // index launch.
            if (indexExist) {
                Logger3.log("LaunchActivity, jumpToTarget, index exist")
                val intent = Intent(this, MainHostActivity::class.java)
                startActivity(intent)
                val activity = MainHostActivity.getActivity()
                activity?.tryPullUp(targetUrl)
            } else {
                Logger3.log("LaunchActivity, jumpToTarget, index not exist.")
                args.putString("url", targetUrl)
                PageRouter.getIndexPage().jumpTo(args)
            }
        }
    }

    /**
     * setIntent makes the later getIntent reads in parsing, entry tracking and extras forwarding
     * see the new intent before the flow restarts.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        checkPrivacy()
    }

    /**
     * Intent data wins; the apk source is read only when the data is empty, and that read also
     * consumes its one-time flag.
     */
    private fun parsePullUpInfo(): PullUpInfo? {
        var url: String? = if (getIntent() != null) getIntent().getData()?.toString() else null
        Logger3.log("LaunchActivity, parsePullUpUrl, intent data: $url")
        if (!TextUtils.isEmpty(url)) {
            return PullUpInfo(url, "intent")
        }
        url = getPullUpUrlFromApk()
        Logger3.log("LaunchActivity, parsePullUpUrl, apk pull up: $url")
        return if (!TextUtils.isEmpty(url)) PullUpInfo(url, "apk") else null
    }

    /**
     * Follows the same order as parsePullUpInfo but returns a Pair of the URL and its source,
     * "intent" or "apk".
     */
    private fun parsePullUpUrl(): Pair<String, String>? {
        var url = (if (intent != null) intent.getData()?.toString() else null)
        Logger3.log("LaunchActivity, parsePullUpUrl, intent data: $url")
        if (!TextUtils.isEmpty(url)) { //优先使用拉起地址拉起
            return Pair(url!!, "intent")
        }

        url = getPullUpUrlFromApk()
        Logger3.log("LaunchActivity, parsePullUpUrl, apk pull up: $url")
        if (!TextUtils.isEmpty(url)) { //拉新服务API次优先
            return Pair(url!!, "apk")
        }
        return null
    }

    private fun getPullUpUrlFromApk(): String? {
        // The flag defaults to false and is set to true before any source is checked, so after the
        // first call this returns null even if both sources were empty.
        val installPullUp = GlobalContext.getInstance()
            .getStorage()[launchJumpKey, false]
        if (installPullUp == null || !installPullUp) { //通过channel id和adlink只使用一次，使用后设置为true
            GlobalContext.getInstance().getStorage().put(launchJumpKey, true)
            // The channel URL takes precedence over the ad click id.
            val channelUrl = ChannelHelper.getInstance().getPullupChannel()
            if (!TextUtils.isEmpty(channelUrl)) {
                return channelUrl
            } else {
                val adlink = AdClickIdProvider.getClickId()
                if (!TextUtils.isEmpty(adlink)) {
                    val pageType: Navigation.PageType = PageRouter.getIndexPage()
                    val args = Bundle()
                    args.putString("jymcode", adlink)
                    // The click id becomes a jymcode argument of an index-page URI built by the
                    // page type's toUri.
                    val uri = pageType.toUri(args)
                    return uri.toString()
                }
            }
        }
        return null
    }

    private fun setEntryParams() {
        val trackInfo = TrackInfo()
        // A push_msg extra marks a notification launch and outranks intent data and the launcher
        // category when the entry type is chosen.
        val message: NotifyMessage? = if (intent != null && intent.getExtras() != null)
            intent.getExtras().getParcelable<NotifyMessage?>("push_msg")
        else null
        val data = if (intent != null) intent.getData() else null
        if (message != null) {
            // An empty messageSource gives push_unknown and logs the message details; otherwise
            // the type is push_ plus the source, e.g. a source "sys" gives "push_sys".
            if (TextUtils.isEmpty(message.messageSource)) {
                trackInfo.setEntryType("push_unknown")
                BizLogBuilder.createTech("unknown_push_source")
                    .addArg("id", message.messageId)
                    .addArg("type", message.bizType)
                    .addArg("url", message.navigationUrl)
                    .addArg("k1", message.title)
                    .addArg("k2", message.content)
                    .addArg("k3", message.extension)
                    .commit2()
            } else {
                trackInfo.setEntryType("push_" + message.messageSource)
            }
        } else if (data != null) {
            trackInfo.setEntryType("intent")
        } else {
            // Only the launcher category yields launcher; anything else is unknown, and the
            // intent's action, categories, component and extras are logged.
            val isLauncher = intent?.getCategories()?.contains(Intent.CATEGORY_LAUNCHER) == true
            if (isLauncher) {
                trackInfo.setEntryType("launcher")
            } else {
                trackInfo.setEntryType("unknown")
                BizLogBuilder.createTech("unknown_entry_type")
                    .addArg("k1", if (getIntent() != null) getIntent().getAction() else null)
                    .addArg("k2", if (getIntent() != null) getIntent().getCategories() else null)
                    .addArg(
                        "k3",
                        if (getIntent() != null) getIntent().getComponent()
                            ?.flattenToString() else null
                    )
                    .addArg("k4", if (getIntent() != null) getIntent().getExtras() else null)
                    .commit2()
            }
        }
        // Subtype and trackId come from the URI query parameters whichever entry type was chosen,
        // so a push launch that also carries data gets them too.
        if (data != null) {
            trackInfo.setEntrySubtype(data.getQueryParameter("entry_subtype"))
            trackInfo.setTrackId(data.getQueryParameter("trackId"))
        }
        BizLogBuilder.updateTrack(trackInfo)
        Logger3.log("LaunchActivity, setEntryParams $trackInfo")
        // Push click reporting happens only after the track info has been updated.
        if (message != null) {
            //针对点击push通知（拉起app）的push打点
            val pushService = ServiceLocator.getService(
                IPushService::class.java
            )
            pushService?.onPushClick(message)
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Unregisters in case the activity is destroyed while still waiting for the foreground
        // event.
        ActivityStatusManager.getInstance().removeAppStatusListener(this)
        Logger3.log("LaunchActivity, onDestroy")
    }

    override fun onAppIntoForeground() {
        Logger3.log("LaunchActivity, onAppIntoForeground, finish self...")
        // Unregisters first so this callback does not fire again; finish is posted through
        // ThreadUtils.runOnMain so it runs on the main thread whichever thread delivers the
        // callback.
        ActivityStatusManager.getInstance().removeAppStatusListener(this)
        ThreadUtils.runOnMain {
            Logger3.log("LaunchActivity, finishing...")
            finish()
        }
    }

    override fun onAppIntoBackground() {
        Logger3.log("LaunchActivity, onAppIntoBackground")
    }

    /**
     * The empty body ignores back presses without calling super, so the user cannot dismiss the
     * launch screen.
     */
    override fun onBackPressed() {
        //启动页屏蔽返回键
    }
}
