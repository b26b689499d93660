/*
 * Bootstraps the app process in a fixed order. It first records the start time, then fills
 * GlobalContext, initializes DiablobaseApp and ServiceLocator, and installs MMKV storage before
 * super.onCreate. Next it runs LaunchConfig with security and performance settings and binds
 * whichever AppDelegate the selector returns. Last, it hooks ActivityStatusManager into activity
 * lifecycle callbacks so this class receives foreground and background events: foreground resumes
 * the IM channel for the current uid, and background shows a toast. StartupListener turns startup
 * timing reports into tech logs.
 */
package com.gallafen.mall.app

import android.app.Application
import android.os.SystemClock
import com.alibaba.fastjson.JSONObject
import com.gallafen.arch.storagekv.MMKVStorage
import com.gallafen.base.common.StartupTracker
import com.gallafen.base.common.ToastUtils
import com.gallafen.browser.api.IBrowserService
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.gcmall.imsdk.export.api.IChannelModule
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.gallafen.mall.app.stat.StartupTimeData
import com.gallafen.mall.lifeline.LifelineFallbackHandler
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.upgrade.api.fallback.UpgradeFallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.DiablobaseOptions
import com.r2.diablo.base.perf.PerformanceSettings
import com.r2.diablo.base.perf.ktx.perfSettings
import com.r2.diablo.base.security.DiablobaseSecuritySettings
import com.taobao.application.common.ApmManager
import app.GlobalContext
import appinfo.AppInfo
import appdelegate.AppDelegate
import appdelegate.AppDelegateConfig
import process.ProcessManager
import config.LaunchConfig
import app.startup3.AppDelegateSelector
import app.security2.SecurityHelper
import log.LogUtil
import monitor.report.ReportCallback

class JymApplication : Application(), ActivityStatusManager.AppStatusListener {

    /**
     * This stays null until onCreate, and it remains null when AppDelegateSelector returns
     * nothing.
     */
    private var delegate: AppDelegate? = null
    /**
     * The flag starts false, so a background event arriving before any foreground event shows no
     * toast.
     */
    private var isAppIntoForeground = false

    private fun initGlobal() {
        GlobalContext.getInstance().application = this
        AppInfo.channel = "SHOP_1"
        DiablobaseApp.initializeApp(
            this, DiablobaseOptions.Builder()
                .setAppKey("APP_KEY_PLACEHOLDER")
                .setAppBuild("9.48.1")
                .setProjectId("com.gallafen.gcmall")
                .setApplicationId("com.gallafen.gcmall")
                .setApplicationPackageName("com.gallafen.gcmall")
                .setAppVersion("9.48.1")
                .setAppVersionCode(9481)
                .setBuildId("20261119171035")
                .setMonitorStatus(1)
                .setAppName("SHOP-APP")
                .setDomain(
                    "acs.waptest.shop.example",
                    "pre-mtop.shop.example",
                    "mtop.shop.example"
                )
                .setAppDebug(false)
                .build()
        )
        // ServiceLocator must be initialized here, before initSuperLaunch, because that method
        // looks up IBrowserService through it.
        ServiceLocator.init(this, false)
    }

    private fun initSuperLaunch(startTime: Long) {
        // The callback passed in ignores both of its arguments, and the empty perfSettings block
        // keeps the default performance settings.
        val securitySettings: DiablobaseSecuritySettings = SecurityHelper.buildSettings { _, _ -> }
        val performanceSettings: PerformanceSettings = perfSettings { }
        // startTime is the same uptime value handed to StartupTracker, so both trackers measure
        // from one moment. StartupListener receives the total and per-stage reports.
        LaunchConfig.launch(
            startTime,
            securitySettings,
            ServiceLocator.getService(IBrowserService::class.java).iWindvaneAdapter,
            StartupListener(),
            performanceSettings,
            "shop",
            timeout = 1000
        )
    }

    override fun onAppIntoBackground() {
        // For example, a foreground event sets the flag, the next background event clears it and
        // shows the toast, and a second background event in a row returns here silently.
        if (!isAppIntoForeground) return
        isAppIntoForeground = false
        ToastUtils.showToastMessage("商城进入后台运行")
    }

    override fun onAppIntoForeground() {
        // findUserSession may return null when the uid has no IM session; in that case nothing is
        // resumed.
        isAppIntoForeground = true
        val userSession: ServiceManager? =
            IMSdk.getInstanceLazy().findUserSession(UserLoginHelper.uid)
        userSession?.getService(IChannelModule::class.java)?.resume()
    }


    override fun onCreate() {
        // The start time is captured before any initialization, so setup cost counts toward the
        // measured launch time.
        val createStartTime = SystemClock.uptimeMillis()
        // 冷启动埋点统计
        StartupTracker.recordStart(createStartTime)
        // 新启动数据埋点
        StartupTimeData.recordLaunchStartTime()
        initGlobal()

        // Storage is attached to GlobalContext before super.onCreate and before delegate binding,
        // so later startup code can use it.
        val mmkvStorage = MMKVStorage()
        mmkvStorage.init()
        GlobalContext.getInstance().storage = mmkvStorage
        super.onCreate()

        initSuperLaunch(createStartTime)

        // When no delegate is selected, binding is skipped and the rest of onCreate still runs.
        delegate = AppDelegateSelector.selectDelegate()
        if (delegate != null) {
            delegate!!.bindApp(
                this, AppDelegateConfig().apply {
                    this.packageName = "com.gallafen.gcmall"
                    this.processName = ProcessManager.getInstance().getProcessName()
                    this.taskRegistry = LaunchTaskRegistry()
                }
            )
        }

        ApmManager.addAppLaunchListener(StartupTimeData.getInstance())
        // getApplication returns this instance, which initGlobal stored earlier.
        GlobalContext.getInstance().getApplication()
            .registerActivityLifecycleCallbacks(ActivityStatusManager.getInstance())
        // Foreground and background callbacks reach this class only after this registration.
        ActivityStatusManager.getInstance().addAppStatusListener(this)

        initUpgradeFallback()
    }

    /**
     * 注入升级 fallback handler。
     */
    private fun initUpgradeFallback() {
        UpgradeFallback.handler = LifelineFallbackHandler()
    }


    class StartupListener : ReportCallback {
        /**
         * The nullable duration is passed unchanged to both the log line and the tech event.
         */
        override fun onTotalReport(duration: Long?) {
            LogUtil.log("Startup ==> onBootFinished: duration = $duration")
            BizLogBuilder.createTech("startup")
                .addArg("duration", duration)
                .commit2()
        }

        /**
         * The whole stage JSON object is forwarded as event arguments.
         */
        override fun onStageReport(json: JSONObject) {
            BizLogBuilder.createTech("startup_stage")
                .addJsonArgs(json)
                .commit2()
        }
    }
}
