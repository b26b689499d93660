/*
 * Hosts the app's fragment stack as its main screen. onCreate sends the user back to
 * LaunchActivity when startup has not run; otherwise it records the instance in the companion's
 * weak reference, locks portrait mode and makes sure an index page is on the stack. Back presses,
 * back-stack changes and visibility updates keep the top two fragments shown and mark the one
 * under the top as covered. tryPullUp sends a link to the view model, whose observer stores a
 * decoded returnUrl, and to IPullUpService, which picks navigation or an error page. Startup also
 * loads old-package client info from cache or a content provider and logs the install state of
 * registered packages.
 */
package com.gallafen.mall.activity

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.analytics.core.sync.UploadMgr
import com.alibaba.fastjson.JSON
import com.gallafen.base.common.OldPkgInfoUtil
import com.gallafen.base.common.PackageInstallChecker
import com.gallafen.base.common.StartupTracker
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.adapter.gundamx.BaseBizActivity
import com.gallafen.common.ext.parseUrlParams
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.developers.api.IDevelopersService
import com.gallafen.mall.utils.AppPackageRegistry
import com.gallafen.mall.utils.PendingResult
import com.gallafen.mall.viewmodel.MainHostViewModel
import com.gallafen.pullup.api.CheckPullUpCallback
import com.gallafen.pullup.api.IPullUpService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.ApiRegistry
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.ut.mini.UTAnalytics
import log.Logger3
import nav.PageRouter
import app.navigation.NavigationPageTypes
import statusbar.StatusBarHelper
import threading.ThreadUtils
import java.lang.ref.WeakReference
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 主页面
 */
class MainHostActivity : BaseBizActivity() {

    /**
     * Time of the last back press on a root page that showed the exit toast. A second press less
     * than 1000 ms after it leaves for the launcher.
     */
    private var mLastClickTime: Long = 0
    private val viewModel by viewModels<MainHostViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger3.info("MainHostActivity, onCreate")
        // The redirect returns before store(this), so an instance that only bounces to
        // LaunchActivity is never recorded in the companion reference and never gets an index
        // page.
        if (!StartupTracker.isLaunched()) {
            Logger3.error("MainHostActivity, error, LaunchActivity has not been performed!!!!!")
            startActivity(Intent.makeMainActivity(ComponentName(this, "com.gallafen.mall.launch.LaunchActivity")))
            finish()
            return
        }
        store(this)
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this)
        StatusBarHelper.setLightStatusBar(this, false)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // onResume calls this again, so an empty stack found at either point gets the index page.
        ensureIndex()

        Logger3.info("startUp MainHostActivity onCreate ==" + (SystemClock.uptimeMillis() - StartupTracker.getStartTime()))
        queryOldPackageClientInfo()
        reportCompetitive()

        // 唤端逻辑处理
        viewModel.pullUpUrl.observe(this, Observer { url ->
            val map: Map<String, String> = parseUrlParams(url)
            // 需要将唤端的跳转链接保存到缓存中
            val returnUrl = map["returnUrl"]

            // Only the returnUrl parameter is acted on. It is decoded as UTF-8 before saving, so
            // returnUrl=a%2Fb is stored as a/b. A malformed encoding is logged, not thrown.
            if (returnUrl != null) {
                try {
                    val decode = URLDecoder.decode(returnUrl, "utf-8")
                    PendingResult.save(decode)
                } catch (e: Exception) {
                    Logger3.error(e)
                }
            }
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // If the locator returns null, the safe call skips opening the tool.
        val developersService = ServiceLocator.getService(IDevelopersService::class.java)
        developersService?.openDevelopersTool(this)
    }

    override fun onResume() {
        super.onResume()
        ensureIndex()

        Logger3.info("startUp MainHostActivity onResume ==" + (SystemClock.uptimeMillis() - StartupTracker.getStartTime()))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The fragments bundle is read from inside the saved-state registry bundle so it can be
        // measured before removal.
        val savedStateRegistryState = outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
        val fragmentSavedState = savedStateRegistryState?.getBundle("android:support:fragments")
        val size = fragmentSavedState?.let(this::parcelSize) ?: 0
        // The threshold is 100 * 1024 = 102400 bytes of parceled data. Reaching it only adds a
        // warning; the entry is dropped at every size.
        if (size >= 100 * 1024) {
            Logger3.warn("MainHostActivity drop large fragment saved state, size=$size")
        }
        // The fragments entry is removed from both the registry bundle and outState itself, so
        // fragment state is not kept in what this method saves.
        savedStateRegistryState?.remove("android:support:fragments")
        outState.remove("android:support:fragments")
    }

    /**
     * With exactly one stack entry that is not the index page, the fragment is popped alone and
     * the index page is opened instead, so this pop does not leave the host empty. All other cases
     * use the base behaviour.
     */
    override fun popCurrentFragment() {
        val fragment = currentFragment
        // 当前 Fragment 是 1 ，并且不是 index page，将当前页面 pop 后，直接跳转 index page
        if (fragment is BaseFragment && supportFragmentManager.backStackEntryCount == 1 &&
            PageRouter.getIndexPage().targetClassName != fragment.javaClass.name
        ) {
            popCurrentFragmentOnly()
            ThreadUtils.execute {
                PageRouter.getIndexPage().jumpTo()
            }
            return
        }
        super.popCurrentFragment()
    }

    fun tryPullUp(pullUpUrl: String?, fromGrowthRemote: Boolean = false) {
        if (pullUpUrl != null) {
            // Pushing a non-null URL into the view model lets the observer in onCreate store its
            // returnUrl. The check below still runs for a null URL.
            viewModel.setPullUpUrl(pullUpUrl)
        }
        val pullUpService = ServiceLocator.getService(IPullUpService::class.java)
        // Each callback logs, then either navigates (passed) or opens the error page with title,
        // message and URL. Each one commits a main_pull_up tech event, with k1 set to success,
        // failed or unsupported and k2 set to fromGrowthRemote.
        pullUpService.checkPullUpUrl(pullUpUrl, this, "pullup", object : CheckPullUpCallback {
            override fun onPullUpCheckFailed(url: String, errorCode: String, errorMessage: String) {
                Logger3.warn("MainHostActivity checkPullUpUrl failed error=" + errorCode + ", " + errorMessage + ": " + url)
                NavigationPageTypes.getPullUpErrorPage().jumpTo(bundleOf(
                    "title" to "打开链接失败",
                    "message" to "服务器开小差了，请稍后再试",
                    "url" to url
                ))
                BizLogBuilder.createTech("main_pull_up")
                    .addArg("k1", "failed")
                    .addArg("k2", fromGrowthRemote.toString())
                    .addArg("url", url)
                    .commit2()
            }

            override fun onPullUpCheckPassed(url: String) {
                Logger3.info("MainHostActivity checkPullUpUrl passed: $url")
                Navigation.jumpTo(url, null)
                BizLogBuilder.createTech("main_pull_up")
                    .addArg("k1", "success")
                    .addArg("k2", fromGrowthRemote.toString())
                    .addArg("url", url)
                    .commit2()

                // Only passed pull-ups that came from the growth remote also log a show event for
                // the continuepage page code.
                if (fromGrowthRemote) {
                    BizLogBuilder.createShow()
                        .setPageCode("default", "continuepage", "")
                        .addArg("url", url)
                        .commit2()
                }
            }

            override fun onPullUpCheckUnsupported(url: String) {
                Logger3.warn("MainHostActivity checkPullUpUrl not supported: $url")
                NavigationPageTypes.getPullUpErrorPage().jumpTo(bundleOf(
                    "title" to "打开链接失败",
                    "message" to "仅支持打开交易猫相关网站",
                    "url" to url
                ))
                BizLogBuilder.createTech("main_pull_up")
                    .addArg("k1", "unsupported")
                    .addArg("k2", fromGrowthRemote.toString())
                    .addArg("url", url)
                    .commit2()
            }
        })
    }

    /**
     * Runs pending transactions first, so currentFragment reflects queued adds. If there is still
     * no fragment, it opens the index page and runs pending transactions again so the page is
     * attached before the block ends. A finishing or destroyed activity is skipped.
     */
    private fun ensureIndex() {
        val context = this

        ThreadUtils.execute {
            if (context.isFinishing || context.isDestroyed) {
                return@execute
            } else {
                context.supportFragmentManager.executePendingTransactions()
                if (context.currentFragment == null) {
                    PageRouter.getIndexPage().jumpTo()
                    context.supportFragmentManager.executePendingTransactions()
                }
                return@execute
            }
        }
    }

    /**
     * The current BaseFragment gets the first chance to handle the press. If it is the only stack
     * entry and is the index page or the onboarding game-select page, two presses are needed to
     * exit. Presses at 5000 and 5600 ms are 600 ms apart, so goToLauncher runs. Presses at 5000
     * and 6200 ms reset the timer and show the toast again. Everything else falls through to
     * super.
     */
    override fun onBackPressed() {
        val first = currentFragment
        if (first is BaseFragment) {
            if (first.onBackPressed()) {
                return
            } else {
                if (supportFragmentManager.backStackEntryCount == 1) {
                    val pageRouter = PageRouter
                    if (pageRouter.getIndexPage().targetClassName == first.javaClass.name ||
                        pageRouter.getOnBoardSelectGamePage().targetClassName == first.javaClass.name
                    ) {
                        if (System.currentTimeMillis() - mLastClickTime < 1000) {
                            goToLauncher()
                        } else {
                            mLastClickTime = System.currentTimeMillis()
                            ToastUtils.showToastMessage("再次点击退出")
                            try {
                                // On the first press, pending analytics hits are dispatched; a
                                // failure is logged and does not block the toast.
                                UploadMgr.getInstance().dispatchHits()
                            } catch (e: Exception) {
                                Logger3.error(e)
                            }
                        }
                        return
                    }
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * The top entry is always uncovered. With at least two entries, the entry below is marked
     * covered unless the top is the account-link dialog fragment. For example, with 3 entries,
     * index 2 is uncovered and index 1 is covered; index 0 is not touched here.
     */
    override fun onBackStackChanged() {
        val backTaskCount = supportFragmentManager.backStackEntryCount

        Logger3.info("Live# LiveHostActivity onBackStackChanged() $backTaskCount")

        if (backTaskCount > 0) {
            val topFirst = ApiRegistry.getFragmentAt(supportFragmentManager, backTaskCount - 1)
            if (topFirst == null) {
                return
            } else if (topFirst is BaseFragment) {
                if (topFirst.isCovered) topFirst.setCovered(false)
                if (backTaskCount > 1 && isFragmentNeedCover(topFirst)) {
                    val topSecond = ApiRegistry.getFragmentAt(supportFragmentManager, backTaskCount - 2)
                    if (topSecond is BaseFragment) {
                        if (!topSecond.isCovered) topSecond.setCovered(true)
                    }
                }
            }
        }

        if (GundamxFramework.getInstance().config.isFragmentChangeEnabled) {
            changeFragmentVisibleState()
        }
    }

    /**
     * size is the index of the top entry. The top and the entry below it are shown, and the third
     * from the top is hidden. For example, with 4 entries (size 3), indexes 3 and 2 are shown, 1
     * is hidden and 0 is left as is.
     */
    private fun changeFragmentVisibleState() {
        var size = supportFragmentManager.backStackEntryCount - 1
        val topFirst = ApiRegistry.getFragmentAt(supportFragmentManager, size)
        var topSecond: Fragment?
        val ft = supportFragmentManager.beginTransaction()
        if (topFirst == null) {
            return
        } else {
            if (topFirst.isHidden) {
                ft.show(topFirst)
            }

            if (size == 0) {
            } else if (size == 1) {
                topSecond = ApiRegistry.getFragmentAt(supportFragmentManager, size - 1)
                if (topSecond != null) {
                    if (topSecond.isHidden) {
                        ft.show(topSecond)
                    }
                }
            } else {
                topSecond = ApiRegistry.getFragmentAt(supportFragmentManager, size - 1)
                val topThird = ApiRegistry.getFragmentAt(supportFragmentManager, size - 2)
                if (topSecond != null) {
                    if (topSecond.isHidden) {
                        ft.show(topSecond)
                    }
                }

                if (topThird != null) {
                    if (!topThird.isHidden) {
                        ft.hide(topThird)
                    }
                }
            }
        }
        // commitAllowingStateLoss lets the change go through even after state is saved; a
        // finishing activity skips the commit.
        if (!isFinishing) ft.commitAllowingStateLoss()
    }

    /**
     * The home intent sends the task to the background instead of finishing it. If starting it
     * throws, the activity finishes so the back press still exits.
     */
    private fun goToLauncher() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } catch (e: Exception) {
            Logger3.error("goToLauncher", e)
            finish()
        }
    }

    /**
     * Returns the byte size of the bundle in parceled form. The parcel is recycled in finally,
     * even if writeBundle throws.
     */
    private fun parcelSize(bundle: Bundle): Int {
        val parcel = Parcel.obtain()
        return try {
            parcel.writeBundle(bundle)
            parcel.dataSize()
        } finally {
            parcel.recycle()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to every fragment in supportFragmentManager.fragments after the base
        // call. Child fragments nested inside them are reached only if their parents pass it on.
        val fragments: List<Fragment> = supportFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object Holder {
        private const val FRAGMENT_SAVED_STATE_KEY = "android:support:fragments"
        private const val SAVED_STATE_REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
        private const val LARGE_SAVED_STATE_WARNING_BYTES = 100 * 1024
        /**
         * A weak reference, so the companion does not keep a destroyed activity alive. Each
         * instance that passes the launch check overwrites it, so the newest one wins.
         */
        private var ref: WeakReference<MainHostActivity>? = null

        /**
         * True when the live activity holds any fragment whose class is the index page's target
         * class, whether or not it is visible or on top.
         */
        fun isTargetFragmentShown(): Boolean {
            val mainHostActivity = getActivity()
            if (mainHostActivity != null) {
                val fragments: List<Fragment>? = mainHostActivity.supportFragmentManager
                        .fragments
                if (fragments != null && fragments.isNotEmpty()) {
                    for (fragment in fragments) {
                        if (PageRouter.getIndexPage().targetClassName == fragment.javaClass.name) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * 为了记录最近使用的 Activity 实例
         */
        private fun store(mainHostActivity: MainHostActivity) {
            ref = WeakReference(mainHostActivity)
        }

        fun getActivity(): MainHostActivity? {
            // Yields null when the reference is cleared or the recorded instance is finishing or
            // destroyed.
            return ref?.get().takeIf { it != null && !it.isFinishing && !it.isDestroyed }
        }
    }

    private fun isFragmentNeedCover(topFirst: BaseFragment): Boolean {
        // Every top fragment covers the page beneath it except the one with this account-link
        // dialog class name.
        return "cn.selberix.ieu.accountlink.AccountLinkDialogFragment" != topFirst.name
    }

    private fun queryOldPackageClientInfo() {
        // Runs on the Main dispatcher, so the cache read and the provider query below run on the
        // main thread. Any exception, including a JSON parse error, is logged. Entries already
        // added to OldPkgInfoUtil stay.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // 读缓存的OldPkgInfo
                var infoStr  = DiablobaseLocalStorage.getInstance().getString("sp_jym_old_pkg_info")
                // A non-empty cached list wins and the provider is not queried. A cached empty
                // list ([]) falls through to the query.
                if (!infoStr.isNullOrEmpty()) {
                    val infos: List<OldPkgInfoUtil.OldPkgInfo> = com.alibaba.fastjson.JSON.parseArray(infoStr, OldPkgInfoUtil.OldPkgInfo::class.java)
                    if (infos.isNotEmpty()) {
                        for (info in infos) {
                            OldPkgInfoUtil.add(info.key, info.value)
                        }
                        return@launch
                    }
                }

                val uri = Uri.parse("content://com.gallafen.mall.provider.JymContentProvider/client_info") ?: return@launch
                val cursor = contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    val keyIndex = it.getColumnIndex("key")
                    val valueIndex = it.getColumnIndex("value")
                    // getColumnIndex returns -1 for a missing column. Both columns must exist
                    // before rows are read; otherwise nothing is added or cached.
                    if (keyIndex >= 0 && valueIndex >= 0) {
                        while (it.moveToNext()) {
                            val key = it.getString(keyIndex)
                            val value = it.getString(valueIndex)
                            Logger3.info("BaseActivity get old package client info: $key, $value")
                            OldPkgInfoUtil.add(key, value)
                        }
                        val infos = OldPkgInfoUtil.getOldPkgInfos()
                        // Caches OldPkgInfoUtil's full list, not just these rows, so later
                        // launches take the cached path above.
                        DiablobaseLocalStorage.getInstance().put("sp_jym_old_pkg_info", com.alibaba.fastjson.JSON.toJSONString(infos))
                    } else {
                        Logger3.warn("BaseActivity old package client info columns are missing")
                    }
                }
            } catch (e: java.lang.Exception) {
                Logger3.error(e)
            }
        }
    }

    private fun reportCompetitive() {
        // Uses the application context, so the work holds no reference to the activity.
        // lifecycleScope cancels it when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val context = DiablobaseApp.getInstance().getApplicationContext()
            BizLogBuilder.createEvent("ac_c_install_info")
                .setPageCode("install", "info", "0")
                .addArg("app_list", JSON.toJSONString(LinkedHashMap<String, Boolean>().also {
                    AppPackageRegistry.getPackageMap().forEach { (appName, packageName) ->
                        if (packageName.isNotEmpty()) {
                            it[appName.toString()] = PackageInstallChecker.isPackageInstalled(context, packageName)
                        }
                    }
                }))
                .commit2()
        }
    }

}
