/*
 * Sends page statistics events for the page that owns this observer, driven by its lifecycle
 * callbacks. onCreate reads spm and spm1 from the page arguments and sends load_page_start.
 * Whichever of notifyPageLoadComplete or notifyPageLoadFailed comes first sends load_page_complete
 * or load_page_fail. Once loading has completed and the owner is in the foreground, page_view is
 * sent once and page_appear on each showing. onBackground sends page_time and page_disappear, and
 * onDestroy sends page_exit once. Private flags and timestamps carry state between these calls.
 */
package com.gallafen.oblevio

import android.os.SystemClock
import androidx.fragment.app.Fragment
import com.gallafen.common.stat.StatBuilder
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseBizActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseBizFragment
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper as BundleArgument
import com.r2.diablo.arch.componnent.gundamx.core.DiabloGundamxObserver

open class ObleVioObserver : DiabloGundamxObserver() {

    /**
     * Each of these ensures its event (page_view or page_exit) is sent at most once per observer.
     */
    private var mPageViewDone = false
    private var mPageExitDone = false

    /**
     * Set only by loadComplete. It gates page_view, page_appear, page_time and page_disappear.
     */
    private var mLoadComplete = false

    private var mSpmUrl: String? = null
    private var mSpmPre: String? = null
    private var mBundleArgument: BundleArgument? = null

    /**
     * Shared by loadComplete and pageFailStat, so only the first load outcome reported is sent.
     */
    private var needStatAfterLoadPage = true

    /**
     * Reset on every tryPageView call with a non-empty page name, even when no event follows.
     * Example: foreground at 1000 ms and background at 4000 ms give page_time a duration of 3000.
     */
    private var mVisibleTime = 0L

    /**
     * Set once, when page_view is sent, and used as the start of the page_exit duration.
     */
    private var mPageViewStartTime = 0L

    private var mPageLoadStartTime = 0L

    /**
     * Pairs each page_appear with at most one page_disappear.
     */
    private var mPageAppeared = false

    override fun getBizName(): String = javaClass.name

    override fun onCreate() {
        mBundleArgument = pageBundleWrapper
        if (mBundleArgument != null) {
            mSpmUrl = mBundleArgument?.getString("spm")
            mSpmPre = mBundleArgument?.getString("spm1")
        }

        mPageLoadStartTime = SystemClock.uptimeMillis()
        StatBuilder.stateEvent("load_page_start")
            .page(pageName, generateCurrentSpm(pageName), mSpmUrl, mSpmPre)
            .send()
    }

    /**
     * Example: pageName "home" gives "gcmall.home.0.0".
     */
    private fun generateCurrentSpm(pageName: String): String = "gcmall.${pageName ?: "0"}.0.0"

    override fun onBackground() {
        tryPageTime()
    }

    override fun onForeground() {
        tryPageView()
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStopped() {
    }

    override fun onDestroy() {
        tryPageExit()
    }

    override fun notifyPageLoadComplete() {
        loadComplete()
    }

    override fun notifyPageLoadFailed(code: String?, message: String?) {
        pageFailStat(code, message)
    }

    private val isForeground: Boolean
        get() {
            // This is false when the observer is unbound or the owner is neither a BaseFragment
            // nor a BaseActivity.
            if (!isBinding) {
                return false
            }
            val lifecycleOwner = lifecycleOwner
            if (lifecycleOwner is BaseFragment) {
                return lifecycleOwner.isForeground
            }
            if (lifecycleOwner is BaseActivity) {
                return lifecycleOwner.isForeground
            }
            return false
        }

    private val pageBundleWrapper: BundleArgument?
        get() {
            if (!isBinding) {
                return null
            }
            val lifecycleOwner = lifecycleOwner
            // Walks up to the topmost parent fragment so that nested fragments report the host
            // page's arguments. If that root is not a BaseFragment, the activity branch cannot
            // match either, so the result is null.
            if (lifecycleOwner is Fragment) {
                var parent: Fragment? = lifecycleOwner
                while (parent?.parentFragment != null) {
                    parent = parent.parentFragment
                }
                if (parent is BaseFragment) {
                    return parent.bundleWrapper
                }
            }
            val lifecycleOwner1 = lifecycleOwner
            if (lifecycleOwner1 is BaseActivity) {
                // A new wrapper around the intent extras is built on every access.
                val argument = BundleArgument()
                val extras = lifecycleOwner1.intent.extras
                argument.bundle = extras
                return argument
            }
            return null
        }

    private val pageViewExtArgs: Map<String, Any>?
        get() {
            val lifecycleOwner = lifecycleOwner
            if (lifecycleOwner is BaseBizFragment) {
                val pageParams = lifecycleOwner.pageParams
                if (pageParams != null) {
                    val map = mutableMapOf<String, Any>()
                    // Copies pageParams, turning missing values into empty strings. The fragment
                    // owner is checked before the activity owner.
                    for (key in pageParams.keys ?: emptySet()) {
                        map[key] = pageParams[key] ?: ""
                    }
                    return map
                }
            }
            val lifecycleOwner1 = lifecycleOwner
            if (lifecycleOwner1 is BaseBizActivity) {
                val pageParams = lifecycleOwner1.pageParams
                if (pageParams != null) {
                    val map = mutableMapOf<String, Any>()
                    for (key in pageParams.keys ?: emptySet()) {
                        map[key] = pageParams[key] ?: ""
                    }
                    return map
                }
            }
            return null
        }

    private fun loadComplete() {
        // The first completion calls tryPageView so that page_view can fire if the page is already
        // in the foreground. Repeated calls then do nothing.
        if (!mLoadComplete) {
            mLoadComplete = true
            tryPageView()
        }
        if (needStatAfterLoadPage) {
            needStatAfterLoadPage = false
            val statBuilder = StatBuilder.stateEvent("load_page_complete")
                .page(pageName, generateCurrentSpm(pageName), mSpmUrl, mSpmPre)
                .arg(
                    "duration",
                    SystemClock.uptimeMillis() - mPageLoadStartTime
                )
            pageViewExtArgs?.let { statBuilder.args(it) }
            statBuilder.send()
        }
    }

    private fun pageFailStat(errorCode: String? = null, errorMessage: String? = null) {
        // This does nothing if load completion or failure was already reported.
        if (needStatAfterLoadPage) {
            needStatAfterLoadPage = false
            val statBuilder = StatBuilder.stateEvent("load_page_fail")
                .page(pageName, generateCurrentSpm(pageName), mSpmUrl, mSpmPre)
                .arg(
                    "code",
                    errorCode
                )
                .arg(
                    "message",
                    errorMessage
                )
            pageViewExtArgs?.let { statBuilder.args(it) }
            statBuilder.send()
        }
    }

    private fun tryPageView() {
        // An empty page name sends nothing and leaves mVisibleTime untouched.
        if (pageName.isEmpty()) {
            return
        }
        mVisibleTime = SystemClock.uptimeMillis()
        // This is reached from both onForeground and loadComplete, so the later of the two sends
        // the events. If load completes while the page is in the background, they wait for the
        // next onForeground.
        if (mLoadComplete && isForeground) {
            if (!mPageViewDone) {
                mPageViewDone = true
                mPageViewStartTime = SystemClock.uptimeMillis()
                val pageViewBuilder = StatBuilder.viewEvent("page_view")
                    .page(pageName, generateCurrentSpm(pageName), mSpmUrl, mSpmPre)
                    .args(pageViewExtArgs)
                pageViewBuilder.send()
            }
            // page_appear repeats on every foreground after load, while page_view fires only the
            // first time.
            mPageAppeared = true

            val pageViewBuilder =
                StatBuilder.stateEvent("page_appear")
                    .page(pageName, generateCurrentSpm(pageName), mSpmUrl, mSpmPre)
                    .args(pageViewExtArgs)
                    .arg("page_hash_code", hashCode())
            pageViewBuilder.send()
        }
    }

    private fun tryPageTime() {
        var aAppName: String? = ""
        var aAppFrom: String? = ""
        if (pageName.isEmpty()) {
            return
        }
        if (mBundleArgument != null) {
            aAppName = mBundleArgument?.getString("spm")
            aAppFrom = mBundleArgument?.getString("spm1")
        }
        // page_time is sent on every background once page_view has been sent, measured from the
        // last tryPageView.
        if (mPageViewDone && mLoadComplete) {
            StatBuilder.viewEvent("page_time").page(
                pageName,
                generateCurrentSpm(pageName),
                aAppName,
                aAppFrom
            ).arg("duration", SystemClock.uptimeMillis() - mVisibleTime)
                .args(pageViewExtArgs).send()
        }
        // page_disappear is sent only if a page_appear has been sent since the previous disappear.
        if (mLoadComplete && mPageAppeared) {
            mPageAppeared = false
            StatBuilder.stateEvent("page_disappear").page(
                pageName,
                generateCurrentSpm(pageName),
                aAppName,
                aAppFrom
            ).arg("duration", SystemClock.uptimeMillis() - mVisibleTime)
                .args(pageViewExtArgs)
                .arg("page_hash_code", hashCode())
                .send()
        }
    }

    private fun tryPageExit() {
        // The done flag is set before the empty-name check, so page_exit is attempted only once
        // and only after page_view was sent.
        if (mPageViewDone && !mPageExitDone) {
            mPageExitDone = true
            if (pageName.isEmpty()) {
                return
            }
            var aAppName: String? = ""
            var aAppFrom: String? = ""
            if (mBundleArgument != null) {
                aAppName = mBundleArgument?.getString("spm")
                aAppFrom = mBundleArgument?.getString("spm1")
            }
            // This spans from the first page_view to destruction, background periods included.
            // Example: page_view at 2000 ms and destroy at 12000 ms give 10000.
            val duration = SystemClock.uptimeMillis() - mPageViewStartTime
            StatBuilder.viewEvent("page_exit")
                .page(pageName, generateCurrentSpm(pageName), aAppName, aAppFrom)
                .args(pageViewExtArgs).arg("duration", duration)
                .send()
        }
    }

}
