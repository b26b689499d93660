/*
 * Launch task that sets up the web container. It first sets the per-ABI kernel download locations
 * on the cloud-game API. It then initializes the Diablobase webview with settings taken from the
 * app options and the launch config, replaces the log implementation, and finally registers
 * plugins. Plugin registration comes after webview initialization, which the browser service's
 * method name calls for. The initialized flag makes later run calls on the same instance return at
 * once; it is set only after every step finishes, so an exception partway through leaves it false
 * and a retry redoes all steps.
 */
package com.gallafen.mall.app.browser

import android.taobao.windvane.jsbridge.WVPluginManager
import android.taobao.windvane.util.TaoLog
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.browser.api.IBrowserService
import com.gallafen.gcmall.IdCardCaptureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import com.r2.diablo.base.webview.ktx.webview
import com.r2.diablo.base.webview.ktx.webviewSettings
import com.taobao.runtimepermission.api.TBRunTimePermission
import config.LaunchConfig
import appinfo.AppInfo
import qo.CloudGameApi

class InitWindVaneJym : LaunchTask("InitWindVane") {

    private var initialized = false

    override fun run() {
        if (initialized) {
            return
        }

        // Debug and release builds each get two URLs: one for 32-bit ARM and one for 64-bit ARM.
        CloudGameApi.instance()
            .setDebugArmV7KernelUrl("https://app-dl.example/diablo_u4_5_kernel/debug/5.18.6.0.250409220322/armeabi-v7a/libkernelu4_zip_uc.so")
            .setDebugArm64KernelUrl("https://app-dl.example/diablo_u4_5_kernel/debug/5.18.6.0.250409220322/arm64-v8a/libkernelu4_zip_uc.so")
            .setReleaseArmV7KernelUrl("https://app-dl.example/diablo_u4_5_kernel/release/5.18.6.0.250414151733/armeabi-v7a/libkernelu4_zip_uc.so")
            .setReleaseArm64KernelUrl("https://app-dl.example/diablo_u4_5_kernel/release/5.18.6.0.250414151733/arm64-v8a/libkernelu4_zip_uc.so")

        Diablobase.webview.initialize(webviewSettings {
            appId = Diablobase.app.options.appKey
            ttid = Diablobase.app.options.channelId
            wvJsbridge = true
            wvMonitor = true
            wvDebug = Diablobase.app.options.isDebug
            wvPackage = true
            zCache = true
            degradeAliNetwork = true
            uploadService = true
            wvPackage = true
            downloadU4Core = false
            appTag = Diablobase.app.options.appName
            fileAuthority = AppInfo.packageName + ".FileProvider"
            // These three values come from LaunchConfig.settings and are null whenever settings is
            // null.
            ucsdkappkeySec = LaunchConfig.settings?.ucSDKAppKeySec
            bridgeSet = LaunchConfig.settings?.iwvBridgeSet
            bizAcLogStatHandler = LaunchConfig.settings?.bizStatHandler
        })

        // Logging is switched off before the custom TaoLogImpl is installed.
        TaoLog.setLogSwitcher(false)
        TaoLog.setImpl(TaoLogImpl())
        ServiceLocator.getService(IBrowserService::class.java)
            .registerWvPluginAfterWindVaneInit()

        // The ?. skips ID-card plugin registration when no IdCardCaptureService is registered,
        // while the browser service above is called with no null check.
        ServiceLocator.getService(IdCardCaptureService::class.java)?.registerWVPlugin()

        WVPluginManager.registerPlugin("RuntimePermission", TBRunTimePermission::class.java)

        initialized = true
    }
}
