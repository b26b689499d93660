/*
 * Base fragment that reports page-load and page-view statistics through BizLogBuilder, and builds
 * the spm strings used to tag those logs and the bundles passed to other pages. onViewCreated logs
 * load_page_start and arms a one-shot flag. The first of loadComplete, pageEmptyStat or
 * pageFailStat to run clears that flag and logs the outcome. loadComplete also lets tryPageView
 * run: it logs page_view once per instance and page_appear on each foreground. onBackground logs
 * page_time and page_disappear, and onDestroy logs page_exit at most once. Each method first hands
 * the call to surgeonFlag when InstrumentAPI reports it supports that method's key.
 */
package com.gallafen.common.adapter.gundamx

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.ext.calculateSizeInfo
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework

abstract class BaseBizFragment : BaseFragment(), BizLogPage {

    /**
     * Set once by loadComplete. Until then tryPageView logs nothing and tryPageTime skips both of
     * its logs.
     */
    protected var mLoadComplete: Boolean = false

    /**
     * True after the first page_view. It gates page_time and page_exit.
     */
    protected var mPageViewDone: Boolean = false

    /**
     * Keeps page_exit to a single log per instance.
     */
    private var mPageExitDone: Boolean = false

    /**
     * Pairs each page_disappear with a preceding page_appear, so repeated backgrounding logs no
     * extra disappear.
     */
    private var mPageAppeared: Boolean = false

    /**
     * Set in onViewCreated, and the base for the load_page_complete duration.
     */
    private var mPageLoadStartTime: Long = 0

    /**
     * Time of the first page_view, and the base for the page_exit duration.
     */
    private var mPageViewStartTime: Long = 0

    /**
     * Base for the page_time and page_disappear durations.
     */
    private var mVisibleTime: Long = 0

    /**
     * Armed in onViewCreated and cleared by whichever load outcome is reported first, so only one
     * of complete, empty or fail is logged per view creation.
     */
    private var needStatAfterLoadPage: Boolean = false
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs from loadComplete and onForeground. It needs a non-empty page name, a completed load
     * and a foreground state before it logs anything.
     */
    private fun tryPageView() {
        if (InstrumentAPI.support(surgeonFlag, "1231670590")) {
            surgeonFlag!!.`surgeon$dispatch`("1231670590", arrayOf<Any?>(this))
            return
        }
        if (ignoreAutoPageStat()) {
            return
        }
        val pageName = getBizLogPageName()
        if (pageName == null || pageName!!.length == 0) {
            return
        }

        // The visible time is stamped before the load and foreground checks. A later page_time can
        // therefore measure from an attempt that logged nothing.
        mVisibleTime = SystemClock.uptimeMillis()
        if (!mLoadComplete) {
            return
        }
        if (!isForeground) {
            return
        }
        // page_view is logged only once per instance, while page_appear below repeats on every
        // successful pass.
        if (!mPageViewDone) {
            mPageViewDone = true
            mPageViewStartTime = SystemClock.uptimeMillis()
            BizLogBuilder.createPageView("page_view")
                    .setPageInfo(generateCurrentSpm(), this)
                    .addMapArgs(pageViewExtArgs)
                    .commit2()
        }

        mPageAppeared = true
        BizLogBuilder.createTech("page_appear")
                .setPageInfo(generateCurrentSpm(), this)
                .addMapArgs(pageViewExtArgs)
                .addArg("page_hash_code", hashCode())
                .commit2()
    }

    /**
     * 打点spm
     *
     * @return
     */
    fun generateCurrentSpm(block: String? = null, position: Int? = null): String {
        if (InstrumentAPI.support(surgeonFlag, "1363104868")) {
            return surgeonFlag!!.`surgeon$dispatch`("1363104868", arrayOf<Any?>(this, block, position)) as String
        }
        // The Int position is turned into text for the String overload. For example, position 3
        // becomes "3", and null stays null, which later becomes "0".
        return generateCurrentSpm(block, position?.toString())
    }

    override fun getBizLogPageName(): String? {
        if (InstrumentAPI.support(surgeonFlag, "-1494772108")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1494772108", arrayOf<Any?>(this)) as String?
        }
        // With the default null name, tryPageView never logs, and spm strings start with
        // "gcmall.0". onViewCreated still logs load_page_start.
        return null
    }
    /**
     * 获取当前展示的子fragment，默认返回null
     *
     * @return
     */
    open val currentFragment: BaseBizFragment?
        get() {
            // The default is no child, so onBackPressed goes straight to the super implementation.
            return if (InstrumentAPI.support(surgeonFlag, "1031299445")) {
                surgeonFlag!!.`surgeon$dispatch`("1031299445", arrayOf<Any?>(this)) as BaseBizFragment?
            } else null
        }

    override fun getBizLogPageBundleWrapper(): BundleWrapper? {
        if (InstrumentAPI.support(surgeonFlag, "-496315253")) {
            return surgeonFlag!!.`surgeon$dispatch`("-496315253", arrayOf<Any?>(this)) as BundleWrapper?
        }
        // Climbs to the topmost parent fragment, so nested fragments share the root page's bundle.
        // The result is null if the root is not a BaseFragment.
        var fragment: Fragment? = this
        while (fragment?.getParentFragment() != null) {
            fragment = fragment.getParentFragment()
        }
        return if (fragment is BaseFragment) {
            fragment.bundleWrapper
        } else null
    }

    override fun getHostActivity(): Class<*> {
        return if (InstrumentAPI.support(surgeonFlag, "-1381713267")) {
            surgeonFlag!!.`surgeon$dispatch`("-1381713267", arrayOf<Any?>(this)) as Class<Any>
        } else GundamxFramework.getInstance().config
                .getActivityClass()
    }

    fun loadComplete() {
        if (InstrumentAPI.support(surgeonFlag, "-1441254146")) {
            surgeonFlag!!.`surgeon$dispatch`("-1441254146", arrayOf<Any?>(this))
            return
        }
        // Only the first call marks the load complete and tries a page view. Later calls skip this
        // step.
        if (!mLoadComplete) {
            mLoadComplete = true
            tryPageView()
        }
        // For example, with a load start at 1000 ms and completion at 1450 ms uptime, the logged
        // duration is 450.
        if (needStatAfterLoadPage) {
            needStatAfterLoadPage = false
            val bizlog = BizLogBuilder.createTech("load_page_complete")
                    .setPageInfo(generateCurrentSpm(), this)
                    .addArg("duration", SystemClock.uptimeMillis() - mPageLoadStartTime)
            val pageViewExtArgs = pageViewExtArgs
            if (pageViewExtArgs != null) {
                bizlog.addMapArgs(pageViewExtArgs)
            }
            bizlog.commit2()
        }
    }

    protected open fun tryPageTime() {
        if (InstrumentAPI.support(surgeonFlag, "-536484842")) {
            surgeonFlag!!.`surgeon$dispatch`("-536484842", arrayOf<Any?>(this))
            return
        }
        if (ignoreAutoPageStat()) {
            return
        }
        // page_time needs both a logged page_view and a completed load. Its duration runs from the
        // last visible stamp.
        if (mPageViewDone && mLoadComplete) {
            BizLogBuilder.createPageView("page_time")
                    .setPageInfo(generateCurrentSpm(), this)
                    .addArg("duration", SystemClock.uptimeMillis() - mVisibleTime)
                    .addMapArgs(pageViewExtArgs)
                    .commit2()
        }

        // Clearing mPageAppeared here means a second background without a new appear logs no
        // further page_disappear.
        if (mLoadComplete && mPageAppeared) {
            mPageAppeared = false
            BizLogBuilder.createTech("page_disappear")
                    .setPageInfo(generateCurrentSpm(), this)
                    .addArg("duration", SystemClock.uptimeMillis() - mVisibleTime)
                    .addMapArgs(pageViewExtArgs)
                    .addArg("page_hash_code", hashCode())
                    .commit2()
        }
    }

    /**
     * 可外部扩展的打点参数
     *
     * @return
     */
    open val pageViewExtArgs: Map<String, Any>?
        get() {
            return if (InstrumentAPI.support(surgeonFlag, "-1079365218")) {
                surgeonFlag!!.`surgeon$dispatch`("-1079365218", arrayOf<Any?>(this)) as Map<String, Any>?
            } else null
        }

    override fun onBackPressed(): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-384666891")) {
            return surgeonFlag!!.`surgeon$dispatch`("-384666891", arrayOf<Any?>(this)) as Boolean
        }
        val fragment = currentFragment
        // A child fragment gets the back press first. The fragment's own super handling runs only
        // if there is no child or the child declines.
        return if (fragment != null && fragment!!.onBackPressed()) {
            true
        } else super.onBackPressed()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (InstrumentAPI.support(surgeonFlag, "1030832811")) {
            surgeonFlag!!.`surgeon$dispatch`("1030832811", arrayOf<Any?>(this, view, savedInstanceState))
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // Skipped entirely when auto stats are ignored. needStatAfterLoadPage then stays false, so
        // complete, empty and fail log nothing.
        if (!ignoreAutoPageStat()) {
            needStatAfterLoadPage = true
            mPageLoadStartTime = SystemClock.uptimeMillis()
            BizLogBuilder.createTech("load_page_start")
                    .setPageInfo(generateCurrentSpm(), this)
                    .commit2()
        }
    }

    /**
     * 该fragment是否屏蔽"页面加载数据/展示数据完毕的埋点"
     *
     * @return true:不使用
     */
    open fun ignoreAutoPageStat(): Boolean {
        // Subclasses return true to turn off every automatic page statistic in this class.
        return if (InstrumentAPI.support(surgeonFlag, "1927358941")) {
            surgeonFlag!!.`surgeon$dispatch`("1927358941", arrayOf<Any?>(this)) as Boolean
        } else false
    }

    fun pageEmptyStat() {
        if (InstrumentAPI.support(surgeonFlag, "278727067")) {
            surgeonFlag!!.`surgeon$dispatch`("278727067", arrayOf<Any?>(this))
            return
        }
        // Logs load_page_empty only if no outcome has been reported since onViewCreated.
        if (needStatAfterLoadPage) {
            needStatAfterLoadPage = false
            val bizlog = BizLogBuilder.createTech("load_page_empty")
                    .setPageInfo(generateCurrentSpm(), this)

            val pageViewExtArgs = pageViewExtArgs
            if (pageViewExtArgs != null) {
                bizlog.addMapArgs(pageViewExtArgs)
            }
            bizlog.commit2()
        }
    }

    fun pageFailStat(errorCode: String? = null, errorMessage: String? = null) {
        if (InstrumentAPI.support(surgeonFlag, "-269017392")) {
            surgeonFlag!!.`surgeon$dispatch`("-269017392", arrayOf<Any?>(this, errorCode, errorMessage))
            return
        }
        // Null code and message are passed to the log as they are.
        if (needStatAfterLoadPage) {
            needStatAfterLoadPage = false
            val bizlog = BizLogBuilder.createTech("load_page_fail")
                    .setPageInfo(generateCurrentSpm(), this)
                    .addArg("code", errorCode).addArg("message", errorMessage)

            val pageViewExtArgs = pageViewExtArgs
            if (pageViewExtArgs != null) {
                bizlog.addMapArgs(pageViewExtArgs)
            }
            bizlog.commit2()
        }
    }

    /**
     * @param popCurrentOnly 是否只pop当前的fragment
     */
    open fun popFragment(popCurrentOnly: Boolean = false) {
        if (InstrumentAPI.support(surgeonFlag, "168910696")) {
            surgeonFlag!!.`surgeon$dispatch`("168910696", arrayOf<Any?>(this, popCurrentOnly))
            return
        }
        val activity = activity
        // Nothing is popped when the fragment is detached or its activity is finishing.
        if (activity == null || activity!!.isFinishing) {
            return
        }

        // A BaseActivity chooses between popping only the current fragment and its own
        // popCurrentFragment. Any other activity does an immediate back-stack pop, whatever the
        // flag.
        if (activity is BaseActivity) {
            if (popCurrentOnly) {
                activity.popCurrentFragmentOnly()
            } else {
                activity.popCurrentFragment()
            }
        } else {
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    fun putSpmBundle(bundle: Bundle?, block: String? = null, position: Int? = null): Bundle {
        if (InstrumentAPI.support(surgeonFlag, "-214827305")) {
            return surgeonFlag!!.`surgeon$dispatch`("-214827305", arrayOf<Any?>(this, bundle, block, position)) as Bundle
        }
        return putSpmBundle(bundle, block, position?.toString())
    }

    fun generateCurrentSpm(block: String? = null, position: String?): String {
        if (InstrumentAPI.support(surgeonFlag, "1425548123")) {
            return surgeonFlag!!.`surgeon$dispatch`("1425548123", arrayOf<Any?>(this, block, position)) as String
        }
        // Builds "gcmall.<page>.<block>.<position>", with "0" standing in for each null part. For
        // example, page "home", block "banner" and position null give "gcmall.home.banner.0", and
        // all nulls give "gcmall.0.0.0".
        var spm = getBizLogPageName()
        if (spm == null) {
            spm = "0"
        }
        spm = "gcmall.$spm"
        if (block == null) {
            spm = spm + "." + "0"
        } else {
            spm = spm + "." + block
        }
        if (position == null) {
            spm = spm + "." + "0"
        } else {
            spm = spm + "." + position
        }
        return spm
    }

    fun putSpmBundle(bundle: Bundle?, block: String? = null, position: String?): Bundle {
        if (InstrumentAPI.support(surgeonFlag, "1302263090")) {
            return surgeonFlag!!.`surgeon$dispatch`("1302263090", arrayOf<Any?>(this, bundle, block, position)) as Bundle
        }
        // A non-null bundle is filled in and returned as the same object. A null one is replaced
        // by a new Bundle.
        var bundleWrapper = bundle
        if (bundleWrapper == null) {
            bundleWrapper = Bundle()
        }

        //第一二级来源
        bundleWrapper!!.putString("spm", generateCurrentSpm(block, position))
        // spm1 carries the spm this page received in its root bundle, so the target page gets both
        // the current and the previous source.
        val spmInBundle = spmInBundle
        if (spmInBundle != null) {
            bundleWrapper!!.putString("spm1", spmInBundle)
        }
        return bundleWrapper
    }

    /**
     * @return 页面bundle中的spm，没有则返回null
     */
    val spmInBundle: String?
        get() {
            // Reads "spm" from the topmost parent's bundle, and returns null when there is no such
            // bundle or key.
            return if (InstrumentAPI.support(surgeonFlag, "247389892")) {
                surgeonFlag!!.`surgeon$dispatch`("247389892", arrayOf<Any?>(this)) as String?
            } else getBizLogPageBundleWrapper()?.getString("spm")
        }

    fun tryPageExit() {
        if (InstrumentAPI.support(surgeonFlag, "-537948123")) {
            surgeonFlag!!.`surgeon$dispatch`("-537948123", arrayOf<Any?>(this))
            return
        }
        if (ignoreAutoPageStat()) {
            return
        }
        // page_exit requires an earlier page_view and fires at most once.
        if (!mPageViewDone || mPageExitDone) {
            return
        }

        mPageExitDone = true
        // Measured from the first page_view, not from the latest foreground.
        val viewExitTime = SystemClock.uptimeMillis() - mPageViewStartTime
        BizLogBuilder.createPageView("page_exit")
                .setPageInfo(generateCurrentSpm(), this)
                .addArg("duration", viewExitTime)
                .addMapArgs(pageViewExtArgs)
                .commit2()
    }

    override fun onBackground() {
        if (InstrumentAPI.support(surgeonFlag, "-1206026736")) {
            surgeonFlag!!.`surgeon$dispatch`("-1206026736", arrayOf<Any?>(this))
            return
        }
        super.onBackground()
        // The super handler runs first, then the page time and disappear statistics.
        tryPageTime()
    }

    override fun onForeground() {
        if (InstrumentAPI.support(surgeonFlag, "-577866277")) {
            surgeonFlag!!.`surgeon$dispatch`("-577866277", arrayOf<Any?>(this))
            return
        }
        super.onForeground()
        // Each return to the foreground may log page_appear, and the first one after load also
        // logs page_view.
        tryPageView()
    }

    override fun onDestroy() {
        if (InstrumentAPI.support(surgeonFlag, "-504985774")) {
            surgeonFlag!!.`surgeon$dispatch`("-504985774", arrayOf<Any?>(this))
            return
        }
        super.onDestroy()
        // page_exit is attempted after the super destroy has run.
        tryPageExit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (InstrumentAPI.support(surgeonFlag, "-1177311801")) {
            surgeonFlag!!.`surgeon$dispatch`("-1177311801", arrayOf<Any?>(this, outState))
            return
        }
        // An exception from saving state is swallowed and not rethrown. It is logged with the
        // exception message, the fragment's class name and the bundle size, and saving continues
        // as if it had succeeded.
        try {
            super.onSaveInstanceState(outState)
        } catch (e: Exception) {
            BizLogBuilder.createEvent("fragment_save_instance_exception")
                    .addArg("error_message", e.message)
                    .addArg("error_class", javaClass.name)
                    .addArg("bundle_size", outState.calculateSizeInfo())
                    .commit2()
        }

    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
