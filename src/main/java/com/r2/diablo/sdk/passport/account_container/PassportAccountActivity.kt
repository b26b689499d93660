/*
 * Hosts passport login pages in one activity. It picks a child container from an explicit
 * container class in the launch intent, or by page url or container name in the intent extras. It
 * then places that container's fragment in the layout and records load timings in a ContainerStat.
 * Every container gets the same page listener, which stamps page start, finish and error, passes
 * them to an optional outside page listener, and sends the stats once to an optional stat
 * listener. The companion launch methods build the intent and cache any result callback under the
 * container class name for handlePullupIntent to pick up. A running instance is reused through
 * onNewIntent, and a local cancel broadcast or a pull-up result finishes it.
 */
package com.r2.diablo.sdk.passport.account_container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.passport_stat.ContainerStat
import com.r2.diablo.passport_stat.IContainerStatEventListener
import com.r2.diablo.sdk.passport.account_container.action.PullupResult
import com.r2.diablo.sdk.passport.account_container.fragment.FragmentConstant
import com.r2.diablo.sdk.passport.account_container.fragment.FragmentHelper
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.account_container.fragment.OnPullupLoginCallback
import com.r2.diablo.sdk.passport.account_container.ui.BaseActivity
import com.r2.diablo.sdk.passport.account_container.web.LoginWebChromeClient
import com.r2.diablo.sdk.passport.account_container.web.LoginWebViewClient
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter

import logging.AppLog
import component.OauthServiceHolder
import account.PassportAccount
import com.r2.diablo.sdk.passport.account.core.util.StatusBarUtil
import app.util.requireArgumentsNonNull

import org.json.JSONObject

/**
 * Implements BackPressListener so FragmentHelper can request plain back handling, and
 * OnPullupLoginCallback so a pull-up outcome ends the activity with a result.
 */
class PassportAccountActivity : BaseActivity(), FragmentHelper.BackPressListener, OnPullupLoginCallback {


    /**
     * Child container whose fragment is shown here; back, event, core view and
     * foreground/background calls all go to it. The url and name lookups run only while it is
     * still null.
     */
    private var mChildContainer: IContainer? = null
    /**
     * Outside page listener; page start, finish, error and JS error from the child container are
     * passed on to it when it is set.
     */
    private var mPageListener: IContainerPageListener? = null
    /**
     * Receives mContainerStat once, on the first page finish or error that happens after it is
     * set.
     */
    private var mStatListener: IContainerStatEventListener? = null

    /**
     * Assigned in onCreate before handlePullupIntent runs; every fragment method here uses it, and
     * touching it earlier throws.
     */
    private lateinit var mFragmentManager: FragmentManager

    private var mRootContainer: FrameLayout? = null

    /**
     * Read once in onCreate and reused by onConfigurationChanged, so the same translation-screen
     * choice applies after every configuration change.
     */
    private var isTranslationScreenLaunch = false

    /**
     * Used for the container lookup and reported as containerType. It is read from the arguments
     * only on the plain-extras path, so the explicit-class path reports whatever value it already
     * holds, starting with unknown.
     */
    private var mContainerName = "unknown"
    private var mTitle: String = ""
    /**
     * Timing record for this instance; unifiedContainerStart is taken when the activity object is
     * constructed, before onCreate runs.
     */
    private val mContainerStat = ContainerStat().apply {
        putStat("unifiedContainerStart", SystemClock.uptimeMillis())
    }
    /**
     * Guards triggerStatCallback so the stat listener gets the record at most once per activity
     * instance.
     */
    private var mFirstStat = false

    /**
     * Main-thread handler that onNewIntent uses to defer intent handling; onNewIntent recreates it
     * if it is null.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Launch arguments. onCreate restores them from saved state or takes the intent extras. The
     * plain path of handlePullupIntent replaces them, and onSaveInstanceState saves them again.
     */
    private var arguments: Bundle? = Bundle()

    private var helper = FragmentHelper(this)

    /**
     * 当前Fragment的tag
     */
    var mCurrentFragmentTag: String = "aliuser_pwd_login"

    /**
     * 收到取消广播后关闭当前Activity
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * 统一应用横竖屏策略：
     * 1. Android8.0直接返回，不指定方向
     * 2. 透传的 isTranslationScreen 屏幕不限制方向
     * 3. 屏幕 sw600dp 及以上或折叠设备跟随当前方向，否则锁定竖屏
     */
    private fun applyOrientationPolicy(configuration: Configuration, isTranslationScreen: Boolean) {
        // On API 26 no orientation is requested here at all.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) return
        if (isTranslationScreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            return
        }
        // Example: a tablet with smallestScreenWidthDp 720 held in landscape gets
        // SENSOR_LANDSCAPE, while a non-foldable phone at 360 gets PORTRAIT even when it is
        // currently in landscape.
        if (configuration.smallestScreenWidthDp >= LARGE_SCREEN_SW_DP || this.isFoldableDevice()) {
            requestedOrientation = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Routes an incoming intent in a fixed order. FragmentHelper gets first claim, then the
     * explicit-launch extras are checked, and only otherwise are the extras treated as page
     * arguments.
     */
    private fun handlePullupIntent(intent: Intent) {

        // When FragmentHelper handles the intent, nothing else happens here, and arguments are
        // left unchanged.
        if (helper.handleInnerIntent(intent)) {
            return
        }

        // Explicit launch: the container class arrives as a Serializable extra. Any other value,
        // including a missing one, makes this branch do nothing.
        if (intent.getBooleanExtra(INTENT_EXTRA_LAUNCH, false)) {
            val params = intent.getBundleExtra(INTENT_EXTRA_LAUNCH_PARAMS)
            val fragmentClass =
                intent.getSerializableExtra(INTENT_EXTRA_LAUNCH_FRAGMENT)
            if (fragmentClass is Class<*>) {
                // Picks up the callback that the launch methods cached under the same class name.
                val callback = FragmentHelper.consumeResultCallback(fragmentClass.name)
                if (callback != null) {
                    Log.d(TAG, "consumeResultCallback: ${fragmentClass.name} - $callback")
                } else {
                    Log.d(TAG, "consumeResultCallback: ${fragmentClass.name} - callback is null")
                }
                // The created container comes back through ContainerCallBack and is then wired up
                // by initChildFragment(container).
                FragmentHelper.startFragment(
                    this@PassportAccountActivity,
                    @Suppress("UNCHECKED_CAST") (fragmentClass as Class<out IContainer>),
                    params,
                    true,
                    object : FragmentHelper.ContainerCallBack {
                        override fun callBack(container: IContainer?) {
                            initChildFragment(container)
                        }
                    },
                    callback
                )
            }
        } else {
            // Plain path: the whole extras bundle becomes the arguments, replacing any restored
            // ones, and the container is chosen from it.
            arguments = intent.extras
            initChildFragment()
        }
    }

    /**
     * Hides each fragment found under a known tag, using one transaction per fragment; a null tag
     * list makes this a no-op.
     */
    private fun hideAllFragment() {
        FragmentConstant.getFragmentTagList()?.forEach {
            mFragmentManager.findFragmentByTag(it)?.let { fragment ->
                mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
            }
        }
    }


    /**
     * Makes fragment the only visible one under tag. Others are hidden, an older fragment with the
     * same tag is removed, then the new one is added and shown. Each step is its own
     * state-loss-tolerant commit, so it can run after state is saved but is then not restored.
     */
    fun addFragment(intent: Intent, fragment: Fragment, tag: String) {
        hideAllFragment()
        mFragmentManager.findFragmentByTag(tag)?.let {
            mFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        mFragmentManager.beginTransaction()
            .add(AccountIds.fragmentContainer, fragment, tag)
            .commitAllowingStateLoss()
        mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        // The tag is recorded when the transactions are queued; commits run asynchronously, so the
        // fragment may not be attached yet.
        this.mCurrentFragmentTag = tag
    }

    /**
     * Name-based lookup, used when no url is given: takes the first container registered for
     * mContainerName. On no match, a url_not_match page error is reported and mChildContainer
     * stays null, so no fragment is placed.
     */
    private fun initChildContainerByUri() {

        mContainerStat.putStat("containerInnerStart", SystemClock.uptimeMillis())

        val container = PassportAccountManager.getFirstContainer(mContainerName)
        if (container == null) {
            onContainerPageError(
                false,
                false,
                DOWNGRADE_URL_NOT_MATCH.first,
                DOWNGRADE_URL_NOT_MATCH.second
            )
            return
        }

        // 统计指标：容器类型
        mContainerStat.putStat("containerType", mContainerName)

        // Only the second element of the returned pair is used, and it may be null.
        val containerWrapper = container.second;

        // Page events are stamped into mContainerStat and forwarded; every init path attaches this
        // same listener body.
        containerWrapper?.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                AppLog.log("PassportAccountActivity container onPageStart")

                val pageStartTs = SystemClock.uptimeMillis()
                // Both keys get the same reading, so page start also marks containerEnd.
                mContainerStat.putStat("containerEnd", pageStartTs)
                mContainerStat.putStat("pageStart", pageStartTs)

                mPageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                AppLog.log("PassportAccountActivity container onPageFinish")
                onContainerPageFinish(preload, false)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("PassportAccountActivity container onPageError, errorCode: $errorCode, errorMsg: $errorMsg")
                // Errors from the container are never treated as downgrade errors here. The
                // triggerStatCallback call that follows repeats the one inside
                // onContainerPageError, and mFirstStat limits the two to a single report.
                onContainerPageError(preload, false, errorCode, errorMsg)
                // 发起一次统计回调
                triggerStatCallback()
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("PassportAccountActivity container onPageJsError, errorCode: $errorCode, errorMsg: $errorMsg")
                // JS errors are only forwarded; they neither stamp a stat nor trigger the stat
                // report.
                mPageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                mTitle = title
            }

            override fun notifyClose() {
                // Close requests go to FragmentHelper's pop, not straight to finish.
                popCurrentFragment()
            }
        })
        // Supplies login WebView and Chrome clients bound to this activity.
        containerWrapper?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            override fun getWebViewClient(): WVUCWebViewClient {
                return LoginWebViewClient(this@PassportAccountActivity)
            }

            override fun getWebChromeClient(): WVUCWebChromeClient {
                return LoginWebChromeClient(this@PassportAccountActivity)
            }
        })

        mChildContainer = containerWrapper
    }

    /**
     * Url-based lookup: same as the name-based one, but the container is matched using uri
     * together with mContainerName; a miss reports url_not_match.
     */
    private fun initChildContainerByUri(uri: Uri) {
        mContainerStat.putStat("containerInnerStart", SystemClock.uptimeMillis())
        val container =
            PassportAccountManager.findContainerForUri(uri, mContainerName)
        if (container == null) {
            onContainerPageError(false, false, DOWNGRADE_URL_NOT_MATCH.first, DOWNGRADE_URL_NOT_MATCH.second)
            return
        }
        mContainerStat.putStat("containerType", mContainerName)

        val containerWrapper = container.second;
        containerWrapper?.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                AppLog.log("PassportAccountActivity container onPageStart")

                val pageStartTs = SystemClock.uptimeMillis()
                mContainerStat.putStat("containerEnd", pageStartTs)
                mContainerStat.putStat("pageStart", pageStartTs)

                mPageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                AppLog.log("PassportAccountActivity container onPageFinish")
                onContainerPageFinish(preload, false)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("PassportAccountActivity container onPageError, errorCode: $errorCode, errorMsg: $errorMsg")
                onContainerPageError(preload, false, errorCode, errorMsg)
                // 发起一次统计回调
                triggerStatCallback()
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("PassportAccountActivity container onPageJsError, errorCode: $errorCode, errorMsg: $errorMsg")
                mPageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                mTitle = title
            }

            override fun notifyClose() {
                popCurrentFragment()
            }
        })

        containerWrapper?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            override fun getWebViewClient(): WVUCWebViewClient {
                return LoginWebViewClient(this@PassportAccountActivity)
            }

            override fun getWebChromeClient(): WVUCWebChromeClient {
                return LoginWebChromeClient(this@PassportAccountActivity)
            }
        })

        mChildContainer = containerWrapper
    }

    /**
     * Wires a container created by FragmentHelper: stores it, records start times from the
     * arguments, and attaches the listener and web clients. Unlike initChildFragment(), it does
     * not place a fragment itself.
     */
    private fun initChildFragment(childContainer: IContainer?) {
        this.mChildContainer = childContainer

        // 初始化指标
        val ts = SystemClock.uptimeMillis()
        // Callers can pass start times in; missing keys fall back to now. With null arguments,
        // both stats are put as null.
        mContainerStat.putStat("containerStart", this.arguments?.getLong("container_start_time", ts))
        // navStart falls back to containerStart read back from the map, then to now. For example,
        // container_start_time 5000 with no nav_start_time gives navStart 5000.
        mContainerStat.putStat("navStart", this.arguments?.getLong("nav_start_time", mContainerStat.getStatMap()["containerStart"] as? Long ?: ts))

        val pageUrl = this.arguments?.getString("url");
        if (!pageUrl.isNullOrEmpty()) {
            AppLog.log("PassportAccountActivity container url: $pageUrl")
            mContainerStat.putStat("navPageUrl", pageUrl)
            this.mChildContainer?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
                override fun getWebViewClient(): WVUCWebViewClient {
                    return LoginWebViewClient(this@PassportAccountActivity)
                }

                override fun getWebChromeClient(): WVUCWebChromeClient {
                    return LoginWebChromeClient(this@PassportAccountActivity)
                }
            })
        }

        // containerInnerStart is stamped after the argument times. containerType uses the name as
        // it stands, because this path does not read it from the arguments.
        mContainerStat.putStat("containerInnerStart", SystemClock.uptimeMillis())
        mContainerStat.putStat("containerType", mContainerName)

        this.mChildContainer?.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                AppLog.log("PassportAccountActivity container onPageStart")

                val pageStartTs = SystemClock.uptimeMillis()
                mContainerStat.putStat("containerEnd", pageStartTs)
                mContainerStat.putStat("pageStart", pageStartTs)

                mPageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                AppLog.log("PassportAccountActivity container onPageFinish")
                onContainerPageFinish(preload, false)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("PassportAccountActivity container onPageError, errorCode: $errorCode, errorMsg: $errorMsg")
                onContainerPageError(preload, false, errorCode, errorMsg)
                // 发起一次统计回调
                triggerStatCallback()
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                AppLog.log("PassportAccountActivity container onPageJsError, errorCode: $errorCode, errorMsg: $errorMsg")
                mPageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                mTitle = title
            }

            override fun notifyClose() {
                popCurrentFragment()
            }
        })

        this.mChildContainer?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            override fun getWebViewClient(): WVUCWebViewClient {
                return LoginWebViewClient(this@PassportAccountActivity)
            }

            override fun getWebChromeClient(): WVUCWebChromeClient {
                return LoginWebChromeClient(this@PassportAccountActivity)
            }
        })
    }


    /**
     * Plain-extras path: reads the container name, records start times, and looks up a container
     * only if none is held yet. It then places that container's fragment with the activity
     * arguments merged in.
     */
    private fun initChildFragment() {
        AppLog.log("PassportAccountActivity onViewCreated")

        // 初始化指标
        mContainerName = this.arguments?.getString("passport_container_fragment_name").toString()
        val ts = SystemClock.uptimeMillis()
        mContainerStat.putStat("containerStart", this.arguments?.getLong("container_start_time", ts))
        mContainerStat.putStat("navStart", this.arguments?.getLong("nav_start_time", mContainerStat.getStatMap()["containerStart"] as? Long ?: ts))

        val pageUrl = this.arguments?.getString("url");
        // An empty or missing url selects the name lookup; otherwise the parsed url drives the
        // match.
        if (pageUrl.isNullOrEmpty()) {
            if (this.mChildContainer == null) {
                initChildContainerByUri()
            }
        } else {
            AppLog.log("PassportAccountActivity container url: $pageUrl")
            mContainerStat.putStat("navPageUrl", pageUrl)
            val uri = Uri.parse(pageUrl);
            if (this.mChildContainer == null) {
                initChildContainerByUri(uri)
            }
        }

        // Nothing is placed when there is no container or it returns no fragment.
        mChildContainer?.getFragment()?.let {
            // Activity arguments are copied over the fragment's own, so for any key present in
            // both, the activity's value wins.
            val bundle = it.requireArgumentsNonNull().apply {
                this@PassportAccountActivity.arguments?.let { small ->
                    putAll(small)
                }
            }
            this.mChildContainer?.setupArgment(this.arguments)
            // Set on the fragment's argument bundle after merging, so an incoming key of the same
            // name ends up true.
            bundle.putBoolean("load_url_on_view_created", true)
            val transaction: FragmentTransaction = mFragmentManager.beginTransaction()
            // replace first removes whatever fragments sit in that container view, so this
            // fragment is left alone there.
            transaction.replace(AccountIds.fragmentContainer, it).commitAllowingStateLoss()
            transaction.runOnCommit(ChildCommitCallback)
        }
    }

    /**
     * Sends mContainerStat to the stat listener the first time it is called while a listener is
     * set. Calls made before setContainerStatListener report nothing and leave the next call free
     * to report.
     */
    private fun triggerStatCallback() {
        // 尝试触发一次统计回传
        val stat = mStatListener
        if (stat != null && !mFirstStat) {
            mFirstStat = true
            stat.onStat(this.mContainerStat)
            // 发送曝光事件
            val coreView = getCoreView()
            // The expose event, carrying an empty JSON object, is posted only when the container's
            // core view is a WindVane web view.
            if (coreView is IWVWebView) {
                WVStandardEventCenter.postNotificationToJS(coreView, EVENT_PAGE_EXPOSE, JSONObject().toString())
            }
        }
    }

    private fun onPageError(errorCode: String, errorMsg: String?) {
        mContainerStat.putStat("pageError", SystemClock.uptimeMillis())
        mPageListener?.onPageError(false, errorCode, errorMsg)
    }

    /**
     * Stamps the finish time and the actual url, forwards the finish, then tries the one-time stat
     * report. pageFinish is written on every call, and preloads also get pagePreloadFinish.
     */
    private fun onContainerPageFinish(preload: Boolean, isDowngrade: Boolean) {
        val pageFinishTs = SystemClock.uptimeMillis()
        mContainerStat.putStat("pageFinish", pageFinishTs)
        mContainerStat.putStat("actualPageUrl", mChildContainer?.getActualUri()?.toString())
        if (preload) {
            mContainerStat.putStat("pagePreloadFinish", pageFinishTs)
        } else {
            mContainerStat.putStat("pageFinish", pageFinishTs)
        }
        mPageListener?.onPageFinish(preload)
        triggerStatCallback()
    }

    /**
     * Exactly one error key is stamped, checked in order: preload, then downgrade, then plain. For
     * example, preload true with isDowngrade true stamps only pagePreloadError.
     */
    private fun onContainerPageError(preload: Boolean, isDowngrade: Boolean, errorCode: String, errorMsg: String?) {
        if (preload) {
            mContainerStat.putStat("pagePreloadError", SystemClock.uptimeMillis())
        } else if (isDowngrade) {
            mContainerStat.putStat("downgradePageError", SystemClock.uptimeMillis())
        } else {
            mContainerStat.putStat("pageError", SystemClock.uptimeMillis())
        }
        mPageListener?.onPageError(preload, errorCode, errorMsg)
        triggerStatCallback()
    }

    @UiThread
    fun setContainerStatListener(statListener: IContainerStatEventListener) {
        this.mStatListener = statListener;
    }

    @UiThread
    fun isPageSuccess(): Boolean {
        return mContainerStat.isSuccess();
    }

    @UiThread
    fun setContainerPageListener(pageListener: IContainerPageListener?) {
        mPageListener = pageListener;
    }

    @UiThread
    fun goToBack(): Boolean {
        return mChildContainer?.onBackPress() ?: false;
    }

    /**
     * Only request code 11101 is handled: it is forwarded to the OAuth service under the qq name,
     * while other codes reach only super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            11101 -> {
                OauthServiceHolder.getOauthService()?.onActivityResult(
                    "qq", requestCode, resultCode, data
                )
            }
        }
    }

    /**
     * FragmentHelper gets first say; the default back handling runs only when it returns false.
     */
    override fun onBackPressed() {
        if (!helper.onBackPressed()) {
            super.onBackPressed()
        }
    }


    /**
     * Re-applies the orientation policy with the launch-time translation flag on each
     * configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientationPolicy(newConfig, isTranslationScreenLaunch)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state wins over intent extras. If the saved state lacks the key, arguments becomes
        // null.
        arguments = if (savedInstanceState != null) savedInstanceState.getBundle(SAVE_STATE_BUNDLE) else this.intent.extras
        // Read from the top-level extras; the launch methods copy it there from params, because
        // params travels as a nested bundle.
        isTranslationScreenLaunch = arguments?.getBoolean("isTranslationScreen", false) ?: false
        // 横竖屏策略：
        applyOrientationPolicy(resources.configuration, isTranslationScreenLaunch)

        super.onCreate(savedInstanceState)

        PassportAccountContext.get().attach(this)

        // FLAG_SECURE keeps the window out of screenshots when the account setting asks for it.
        if (PassportAccount.getInstance().windowSecureFlag) {
            // 禁止截屏
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        AppLog.log("PassportAccountActivity onCreate, savedInstanceState is null? ${savedInstanceState == null}, args: $arguments")

        val containerView = layoutInflater.inflate(AccountLayouts.LAYOUT_CONTAINER, null, false) as FrameLayout
        mRootContainer = containerView
        setContentView(containerView)

        mFragmentManager = supportFragmentManager


        // The helper is set up and given this activity as its back-press listener before any
        // intent is routed to it.
        helper.onCreate(savedInstanceState)
        helper.setBackPressListener(this)

        // On recreation this runs again with the current intent; a new instance has no container
        // yet, so one is looked up again.
        handlePullupIntent(this.intent)

        // 监听取消广播
        val filter = IntentFilter("cn.brivovia.accounts.canceled.by.pull.up")
        // Registered through LocalBroadcastManager, so only in-process broadcasts with this action
        // finish the activity; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(mReceiver, filter)

        // 状态栏设置
        StatusBarUtil.applyTransparent(this);
        StatusBarUtil.applyStyle(this);
    }

    /**
     * Releases the shared context attached in onCreate and unregisters the receiver registered
     * there.
     */
    override fun onDestroy() {
        super.onDestroy()
        PassportAccountContext.get().release()
        helper.onDestroy()

        this.lifecycle.removeObserver(PassportAccountContext.get().getLifecycleObserver())
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mReceiver)
    }

    /**
     * Path for a reused instance: the new intent replaces getIntent and is handled on a later
     * main-loop turn rather than inside this callback.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        mHandler?.post(object : Runnable {
            override fun run() {
                handlePullupIntent(intent)
            }
        })
    }


    /**
     * Finishes with result code 1001, with the PullupResult as a JSON string under result.
     */
    override fun onPullUpFail(result: PullupResult?) {
        val intent = Intent()
        intent.putExtra("result", JsonUtils.toJsonString(result).toString())
        setResult(1001, intent)
        finish()
    }

    /**
     * Finishes with result code 1000, carrying verifyCode and isNewAccount extras.
     */
    override fun onPullUpLogined(verifyCode: String?, isNewAccount: Boolean) {
        val intent = Intent()
        intent.putExtra("verifyCode", verifyCode)
        intent.putExtra("isNewAccount", isNewAccount)
        setResult(1000, intent)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current arguments so onCreate can restore them in place of the intent extras.
        outState.putBundle(SAVE_STATE_BUNDLE, arguments)
    }

    private fun getCoreView(): View? {
        return mChildContainer?.getCoreView()
    }

    /**
     * True only when the package manager reports the hinge sensor feature; a null manager gives
     * false.
     */
    private fun isFoldableDevice(): Boolean =
        packageManager?.hasSystemFeature("android.hardware.sensor.hinge") == true

    private fun popCurrentFragment() {
        helper.popCurrentFragment()
    }

    fun fireEvent(event: String, params: JSONObject?) {
        mChildContainer?.fireEvent(event, params)
    }

    /**
     * Runs the plain activity back handling directly, so the call does not go back through
     * FragmentHelper's check in onBackPressed.
     */
    override fun onCallBackPressed() {
        super.onBackPressed()
    }

    fun onContainerBackground() {
        mChildContainer?.onContainerBackground()
    }

    fun onContainerForeground() {
        mChildContainer?.onContainerForeground()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {

        private const val EVENT_PAGE_EXPOSE = "event_page_expose" //页面曝光事件

        /**
         * Smallest-width threshold, in dp, for the large-screen rule in applyOrientationPolicy.
         */
        const val LARGE_SCREEN_SW_DP = 600
        /**
         * Extras read by handlePullupIntent: the launch flag, the nested params bundle and the
         * container class.
         */
        const val INTENT_EXTRA_LAUNCH = "passport_launch"
        const val INTENT_EXTRA_LAUNCH_PARAMS = "passport_launch_params"
        const val INTENT_EXTRA_LAUNCH_FRAGMENT = "passport_launcherFragment"
        const val INTENT_EXTRA_FRAGMENT_CALLBACK = "passport_fragmentCallback"

        private const val TAG = "PassportAccountActivity"
        private const val SAVE_STATE_BUNDLE = "save_arguments"

        private val ERROR_URL_INVALID = Pair("url_invalid", "无效的url")
        private val ERROR_DOWNGRADE_URL_INVALID = Pair("downgrade_url_invalid", "无效的降级url")
        private val ERROR_DOWNGRADE_ADAPTER_NOT_CONFIG = Pair("downgrade_adapter_not_config", "Web降级适配器未配置")
        private val ERROR_WEB_CONTAINER_NOT_CONFIG = Pair("web_container_not_config", "Web降级容器未配置")
        private val ERROR_CONTEXT_IS_NULL = Pair("context is null", "上下文环境为空")
        /**
         * Reported by both container lookups when no container matches.
         */
        private val DOWNGRADE_URL_NOT_MATCH = Pair("url_not_match", "url规则无匹配的容器")

        // ----------------------------------- activity start -----------------------------------------

        fun launchFromActivity(
            activity: Activity,
            fragmentClass: Class<out IContainer>,
            params: Bundle?
        ) {
            launchFromActivityWithCallback(activity, fragmentClass, params, null);
        }

        /**
         * Caches any callback under the class name before starting, then sends an intent that
         * handlePullupIntent recognises by INTENT_EXTRA_LAUNCH.
         */
        fun launchFromActivityWithCallback(
            activity: Activity,
            fragmentClass: Class<out IContainer>,
            params: Bundle?,
            callback: IResultListener.ResultCallback?
        ) {
            if (callback != null) {
                FragmentHelper.cacheResultCallback(fragmentClass.name, callback);
            }

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setClass(activity, PassportAccountActivity::class.java)
            intent.putExtra(
                INTENT_EXTRA_LAUNCH, true
            )
            intent.putExtra(INTENT_EXTRA_LAUNCH_PARAMS, params)
            // The class is passed as a Serializable extra and checked with is Class<*> on arrival.
            intent.putExtra(INTENT_EXTRA_LAUNCH_FRAGMENT, fragmentClass)
            if (params != null) {
                // A failing read is ignored, and the flag is then simply not copied.
                try {
                    val isTranslationScreen = params.getBoolean("isTranslationScreen", false)
                    intent.putExtra("isTranslationScreen", isTranslationScreen)
                } catch (e: Exception) {
                    // ignore
                }
            }
            // With CLEAR_TOP and SINGLE_TOP, an existing instance receives the intent in
            // onNewIntent instead of a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
        }

        fun launchFromContext(
            context: Context,
            fragmentClass: Class<out IContainer>,
            params: Bundle?
        ) {
            launchFromContextWithCallback(context, fragmentClass, params, null);
        }

        /**
         * Same as the activity variant, but usable from any Context.
         */
        fun launchFromContextWithCallback(
            context: Context,
            fragmentClass: Class<out IContainer>,
            params: Bundle?,
            callback: IResultListener.ResultCallback?
        ) {
            if (callback != null) {
                FragmentHelper.cacheResultCallback(fragmentClass.name, callback);
            }

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setClass(context, PassportAccountActivity::class.java)
            intent.putExtra(
                INTENT_EXTRA_LAUNCH, true
            )
            intent.putExtra(INTENT_EXTRA_LAUNCH_PARAMS, params)
            intent.putExtra(INTENT_EXTRA_LAUNCH_FRAGMENT, fragmentClass)
            if (params != null) {
                try {
                    val isTranslationScreen = params.getBoolean("isTranslationScreen", false)
                    intent.putExtra("isTranslationScreen", isTranslationScreen)
                } catch (e: Exception) {
                    // ignore
                }
            }
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }

    }

}
