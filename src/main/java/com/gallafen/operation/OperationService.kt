/*
 * Picks a locally eligible splash bean from cached data and opens the splash page with it,
 * requests a home popup config for each effect page and shows it as a queued dialog, and builds
 * float balls into a container. Splash data is reloaded through splashModel whenever the app moves
 * to the foreground or the background. checkSplash must run before checkCachedSplash, because it
 * fills the shared splash field that checkCachedSplash reads. Popup requests pass a showing-dialog
 * check and a 15-second debounce per page, kept in inFlightRequests, and then check the host and
 * the dialog again when the response arrives.
 */
package com.gallafen.operation

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.GlobalContext
import app.common.BundleBuilder2
import app.navigation.NavigationPageTypes
import logging.Logger3
import request.RequestParams2
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.base.winqueue.WindowQueueItem
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.operation.api.FloatBallBean
import com.gallafen.operation.api.HomePopupConfig
import com.gallafen.operation.api.IOperationService
import com.gallafen.operation.floatball.FloatBallComponent
import com.gallafen.operation.splash.OperationDialogFragment
import com.gallafen.operation.splash.SplashBean
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.arch.library.base.util.DateUtils
import java.lang.ref.WeakReference

@ServiceRegister(serviceInterface = IOperationService::class)
class OperationService : IOperationService, ActivityStatusManager.AppStatusListener {

    var splashModel = SplashModel()

    /** 当前显示中的弹窗 */
    private var showingDialogRef: WeakReference<OperationDialogFragment>? = null

    /**
     * Holds the bean chosen by the latest checkSplash call, or null when none qualified;
     * checkCachedSplash reads it.
     */
    private var splash: SplashBean? = null

    /** 请求中的记录 Map<effectPage, timestamp> */
    private val inFlightRequests = mutableMapOf<Int, Long>()

    init {
        // Registering here means every created instance gets foreground and background callbacks
        // without any further call.
        ActivityStatusManager.getInstance().addAppStatusListener(this)
    }

    override fun onAppIntoForeground() {
        Logger3.log("OperationService onAppIntoForeground")
        splashModel.loadSplash()
    }

    override fun onAppIntoBackground() {
        Logger3.log("OperationService onAppIntoBackground")
        splashModel.loadSplash()
    }

    /**
     * This only navigates when an earlier checkSplash left a bean; otherwise the callback gets
     * null at once, and the splash page itself is not opened.
     */
    override fun checkCachedSplash(callback: IResultListener) {
        if (splash == null) {
            callback.onResult(null)
            return
        }
        // The callback becomes the result listener of the splash page, so the caller hears back
        // only after that page reports a result.
        NavigationPageTypes.getSplashPage()
            .toAction(Bundle().apply { putParcelable("splash_bean_info", splash) })
            .setResultListener(callback)
            .jumpTo()
    }

    /**
     * 查询缓存中的闪屏数据中是否有符合本地展示条件的数据，
     * 有符合的数据时，将对应数据缓存到 splash 中；
     * 返回 splash 是否不为空。
     */
    override fun checkSplash(): Boolean {
        splash = null
        val cachedSplashBeans = splashModel.getCachedSplashBeans()
        // When several beans qualify, each one overwrites splash, so the last eligible bean in
        // list order wins.
        cachedSplashBeans?.forEach {
            val now = System.currentTimeMillis()
            Logger3.log("OperationService checkCachedSplash id=${it.id} now=${now} start=${it.displayStartTime} end=${it.displayEndTime}")
            val startTimeStamp = it.displayStartTime
            val endTimeStamp = it.displayEndTime

            // Both window bounds are inclusive: a bean is kept when start <= now <= end.
            if (now > endTimeStamp) return@forEach
            if (startTimeStamp > now) return@forEach

            // Packs two values into one long, with the last-shown time above bit 8 and the daily
            // count in the low 8 bits; for example (t shl 8) or 3 decodes to time t and count 3.
            val savedValue = GlobalContext.getInstance().storage.get("splash_bean_show_time_key_${it.id}", 0L)
            val savedShowTime = savedValue shr 8
            var savedShowTimes = savedValue and 0xFF
            Logger3.log("OperationService checkCachedSplash id=${it.id} savedShowTime=${savedShowTime} savedShowTimes=${savedShowTimes}")
            // 记录时间不是同一天，次数不生效
            if (!DateUtils.isToday(savedShowTime)) {
                savedShowTimes = 0
            }
            Logger3.log("OperationService checkCachedSplash id=${it.id} dailyLimitFrequency=${it.dailyLimitFrequency} showTimes=${savedShowTimes}")
            // A dailyLimitFrequency of -1 means unlimited; with a limit of 2, a count of 2 from
            // today is skipped, but a count of 2 from yesterday was reset to 0 and qualifies.
            if (savedShowTimes < it.dailyLimitFrequency || it.dailyLimitFrequency == -1) {
                // Copies the decoded count onto the bean, so the daily count travels with the bean
                // that is handed to the splash page.
                it.localShowTimes = savedShowTimes
                splash = it
            }
        }
        // splash is reset at the start of each call, so only a bean matching now counts as true.
        return splash != null
    }

    override fun showOperation(fragment: Fragment) {
        // Passes effectPage 1 explicitly, so the request carries effectPage=1 rather than omitting
        // it.
        showOperation(fragment, null, null, 1)
    }

    override fun showOperation(fragment: Fragment, scene: String?, extParams: Map<String, String>?, effectPage: Int?) {
        val activity = fragment.activity ?: return
        showOperationInternal(fragment, activity, scene, extParams, effectPage) {
            // Checking that the activity is the same instance as the one captured drops responses
            // that arrive after the fragment was moved to a recreated activity.
            fragment.isAdded && fragment.activity === activity && fragment.isVisible && fragment.isResumed && !fragment.isHidden
        }
    }

    override fun showOperation(fragment: FragmentActivity) {
        showOperation(fragment, null, null, 1)
    }

    override fun showOperation(activity: FragmentActivity, scene: String?, extParams: Map<String, String>?, effectPage: Int?) {
        showOperationInternal(activity, activity, scene, extParams, effectPage) {
            // An Activity host only needs to be alive; visibility is not checked the way it is for
            // fragments.
            !activity.isFinishing && !activity.isDestroyed
        }
    }

    /**
     * 运营弹窗展示的统一入口。
     *
     * @param owner 用于绑定请求生命周期的 LifecycleOwner（Fragment 传 Fragment，Activity 传 Activity）
     * @param activity 展示弹窗的宿主 Activity
     * @param scene 场景标识
     * @param extParams 自定义扩展参数
     * @param effectPage 生效位置，未传时默认取 1
     * @param canShow 响应回来时的二次校验：返回 false 表示宿主已失活/已过期，直接丢弃，避免弹到错误页面
     */
    private fun showOperationInternal(
        owner: LifecycleOwner,
        activity: FragmentActivity,
        scene: String?,
        extParams: Map<String, String>?,
        effectPage: Int?,
        canShow: () -> Boolean
    ) {
        // Checked before any network work, so no request starts while a popup from this service is
        // still attached.
        if (isOperationDialogShowing()) {
            Logger3.log("OperationService - skip: popup is showing, effectPage=$effectPage")
            return
        }

        // 同一 effectPage 15s 内防抖
        val page = effectPage ?: 1
        val now = SystemClock.uptimeMillis()
        val lastRequestTime = inFlightRequests[page]
        // With a request stamped at 1000 ms uptime, a call at 9000 is skipped because 8000 <
        // 15000, while a call at 17000 proceeds and overwrites the stamp.
        if (lastRequestTime != null && now - lastRequestTime < 15000) {
            Logger3.log("OperationService - skip: request in flight, effectPage=$page")
            return
        }
        inFlightRequests[page] = now

        // 不同的 effectPage 都要走请求
        val params = extParams ?: mapOf()
        Logger3.log("OperationService - request: scene=$scene, effectPage=$effectPage, extParams=$params")

        val requestParams = RequestParams2.newBuilder().apply {
            putString("bizId", "1")
            putString("platform", "1")
            putString("channel", ChannelUtil.getChannelId2())
            effectPage?.let { putInt("effectPage", it) }
            // An empty scene is treated like null and is not sent.
            scene?.takeIf(String::isNotEmpty)?.let { putString("scene", it) }
            // Extra parameters are written last, so a key such as channel or scene in extParams
            // replaces the value set above.
            extParams?.forEach { (key, value) -> putString(key, value) }
        }.build()

        // The owner ties the request to the host's lifecycle, while canShow guards the delivery of
        // a result that arrives later.
        splashModel.loadHomeConfig(owner, requestParams) {
            onSuccess { homePopupConfig ->
                Logger3.log("HOME_POPUP:$homePopupConfig")
                // These "null" fallbacks only feed the tech log, which is committed even when no
                // config came back.
                val url = homePopupConfig?.picTargetLink ?: "null"
                val k1 = homePopupConfig?.configId ?: "null"
                val id = homePopupConfig?.displayCondition ?: "null"
                val k2 = homePopupConfig?.picUrl ?: "null"
                val k3 = homePopupConfig?.displayFrequency ?: "null"
                BizLogBuilder.createTech("home_popup_config").apply {
                    addArg("url", url)
                    addArg("k1", k1)
                    addArg("id", id)
                    addArg("k2", k2)
                    addArg("k3", k3)
                    commit2()
                }
                // A null config ends here without a dialog; only the debounce entry is cleared, in
                // onFinish.
                if (homePopupConfig != null) {
                    if (!canShow()) {
                        Logger3.log("OperationService - skip stale response: scene=$scene, effectPage=$page")
                        return@onSuccess
                    }
                    // canShow 通过后但弹窗可能已在回调间隙弹出，兜底防重入
                    if (isOperationDialogShowing()) {
                        Logger3.log("OperationService - skip response: popup is showing, effectPage=$page")
                        return@onSuccess
                    }
                    BizLogBuilder.createTech("home_popup_start").apply {
                        addArg("url", homePopupConfig.picTargetLink)
                        addArg("k1", homePopupConfig.configId)
                        addArg("id", homePopupConfig.displayCondition)
                        addArg("k2", homePopupConfig.picUrl)
                        commit2()
                    }
                    // The dialog is shown on the captured activity, not the owner, so fragment
                    // hosts show it on their parent activity.
                    showOperationDialog(activity, homePopupConfig)
                }
            }

            onFinish {
                // 仅当当前记录与自己发起的请求时间一致时才移除，
                // 防止被 15s 防抖放行的新请求已覆盖记录、旧请求收尾时误删新请求的锁。
                if (inFlightRequests[page] == now) {
                    inFlightRequests.remove(page)
                }
            }
        }
    }

    /**
     * 当前是否有运营弹窗在展示：弹窗还在且已添加 → true，否则 false。
     */
    private fun isOperationDialogShowing(): Boolean =
        showingDialogRef?.get()?.isAdded == true

    override fun getOperationFloatBall(
        container: ViewGroup?,
        bizFragment: BaseBizFragment?, floatBallBean: FloatBallBean?,
        clickFunc: (() -> Unit)?,
        closeFunc: () -> Unit
    ) {
        // Without a fragment or a context nothing is built; with a null container the component is
        // bound but never attached.
        val context = bizFragment?.context ?: return
        val floatBallComponent = FloatBallComponent(context)
        floatBallComponent.bindFloatBallComponent(bizFragment, floatBallBean, clickFunc)
        container?.apply {
            visibility = View.VISIBLE
            // Clearing the container first keeps only one float ball in it across repeated calls.
            removeAllViews()
            addView(floatBallComponent)
        }
    }

    override fun loadSplash() {
        splashModel.loadSplash()
    }

    private fun showOperationDialog(fragment: FragmentActivity?, result: HomePopupConfig?) {
        if (fragment == null) return
        // The dialog is created by class name through the framework environment and not
        // constructed directly.
        val dialogFragment = GundamxFramework.getInstance().environment
            .loadDialogFragment("com.gallafen.operation.splash.OperationDialogFragment")
        val arguments = BundleBuilder2()
            .putParcelable("key_window_bean", result)
            .bundle
        dialogFragment.setBundleArguments(arguments)
        // Only an OperationDialogFragment is tracked and enqueued; any other result is dropped
        // without showing anything.
        if (dialogFragment is OperationDialogFragment) {
            showingDialogRef = WeakReference(dialogFragment)
            // The window queue decides when the dialog actually appears relative to other queued
            // windows on this activity.
            JymWindowQueue.getLazyInstance().enqueueWindow(dialogFragment as WindowQueueItem, fragment)
        }
    }
}
