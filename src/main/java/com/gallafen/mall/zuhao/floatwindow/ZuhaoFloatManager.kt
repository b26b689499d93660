package com.gallafen.mall.zuhao.floatwindow

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.gallafen.mall.zuhao.bean.DorriLioInfo
import com.gallafen.mall.zuhao.task.TaskManager
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import AppLog.Logger3
import executor.ThreadUtils

/**
 * The rental login's float over the game, opened by the permission page once the game starts:
 * "开始上号" runs the order's login script and, under the full-screen scan mask, watches the screen
 * until the login QR code is gone (logged in), with a time limit; the float can be shrunk, dragged
 * to the corner to close it (the watch goes on), or left by "退出上号".
 */
object ZuhaoFloatManager {

    private const val LOGIN_TIMEOUT_SEC = 60

    val instance: ZuhaoFloatManager
        get() = this

    private var floatWindow: ZuhaoFloatWindow? = null
    private var loginInfo: DorriLioInfo? = null
    private var hideZone: HideZoneIndicator? = null
    private val qrCodeChecker = QrCodeChecker { onLoginDone() }

    private val configCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            ZuhaoFloatRefreshAction()
        }

        override fun onLowMemory() {}
    }

    private val taskCallback = object : TaskManager.TaskCallback {
        override fun onError(url: String, bundle: Bundle?, error: Throwable) {
            Logger3.warn("zuhao ZuhaoFloatManager login script failed: ${error.message}")
            ThreadUtils.runOnUiThread {
                FloatToast.show("上号失败，请重试")
                stopLogin()
            }
        }

        override fun onFinish(url: String, bundle: Bundle?) {
            Logger3.info("zuhao ZuhaoFloatManager login script finished")
        }

        override fun onStart(url: String, bundle: Bundle?) {}

        override fun onCancel(url: String, bundle: Bundle?) {}
    }

    private fun context(): Context = GundamxFramework.getApplicationContext2()

    fun getFloatWindow(): ZuhaoFloatWindow? = floatWindow

    /** Shows the float for the order [info]; needs the overlay permission. */
    fun show(info: DorriLioInfo?) {
        val context = context()
        if (info == null || !OverlayPermissionHelper.canDrawOverlays(context)) {
            Logger3.warn("zuhao ZuhaoFloatManager show skipped: info=$info")
            return
        }
        loginInfo = info
        val window = floatWindow ?: ZuhaoFloatWindow(context).also {
            bindView(it.view)
            floatWindow = it
            context.registerComponentCallbacks(configCallbacks)
        }
        window.view.setTitle("租号上号")
        window.view.setCountdown("")
        window.view.setStatusText("请在游戏登录页点击开始上号")
        window.view.setLeftButtonText("退出上号")
        window.view.setRightButtonText("开始上号")
        window.view.setButtonVisibility(true, true)
        window.view.setBottomButton(if (tutorialUrl() != null) "查看教程" else null)
        window.view.setMinimizeVisible(true)
        window.show()
        ZuhaoFloatShownLogger()
    }

    private fun bindView(view: ZuhaoBizFloatView) {
        view.onMinimizeClick = { view.shrink() }
        view.onFloatClickListener = { if (view.isShrunk()) view.expand() }
        view.onHelpClick = ZuhaoFloatHelpClickAction
        view.onLeftButtonClick = ZuhaoFloatLeftButtonAction
        view.onRightButtonClick = ZuhaoFloatRightButtonAction
        view.onBottomButtonClick = ZuhaoFloatBottomButtonAction
        view.onLoadingCountdownFinish = ZuhaoFloatCountdownFinishedAction
        view.onDragStartListener = { hideZone().show() }
        view.onEnterHideZoneListener = { hideZone?.view?.setActive(true) }
        view.onExitHideZoneListener = { hideZone?.view?.setActive(false) }
        view.onDragEndListener = { hideZone?.hide() }
        view.onDragToHideZoneListener = {
            floatWindow?.remove()
            ZuhaoFloatHiddenLogger()
            ZuhaoFloatDismissedHandler()
        }
    }

    private fun hideZone(): HideZoneIndicator = hideZone ?: HideZoneIndicator(context()).also { hideZone = it }

    /** The login goes on without the float: the screen is watched until the QR code is gone. */
    fun setScanning() {
        floatWindow?.view?.setStatusText("扫码登录中")
        if (!qrCodeChecker.isRunning) qrCodeChecker.start()
    }

    /** "开始上号": runs the login script and starts the watch, with its time limit on the button. */
    fun handleRightButtonClick() {
        val info = loginInfo ?: return
        val view = floatWindow?.view ?: return
        if (view.isRightLoading()) return
        TaskManager.startTask(info.scriptUrl.orEmpty(), Bundle().apply {
            putString("bizOrderId", info.bizOrderId)
            putString("packageName", info.packageName)
        }, taskCallback)
        view.setRightButtonLoading(true, LOGIN_TIMEOUT_SEC)
        ScanMaskFloatWindow.prepare(context())
        ScanMaskFloatWindow.setVisible(true)
        setScanning()
    }

    /** "退出上号" asks first, then stops the login and closes the float. */
    fun handleLeftButtonClick() {
        ConfirmDialogFloatWindow.show(context(), "确定退出上号吗？") { dismiss(true) }
    }

    fun handleBottomButtonClick() {
        tutorialUrl()?.let { TutorialFloatWindow.loadUrl(context(), it) }
    }

    fun handleHelpClick(fromScanMask: Boolean) {
        Logger3.info("zuhao ZuhaoFloatManager help fromScanMask=$fromScanMask")
        val url = tutorialUrl()
        if (url == null) FloatToast.show("暂无上号教程") else TutorialFloatWindow.loadUrl(context(), url)
    }

    /** The time limit ran out with the QR code still on screen. */
    fun onScanCountdownFinished() {
        if (!qrCodeChecker.isRunning) return
        FloatToast.show("上号超时，请重试")
        stopLogin()
    }

    private fun onLoginDone() {
        Logger3.info("zuhao ZuhaoFloatManager login QR code gone, logged in")
        TaskManager.cancelCurrentTask()
        FloatToast.show("上号成功")
        dismiss(false)
    }

    private fun stopLogin() {
        qrCodeChecker.stop()
        ScanMaskFloatWindow.hide()
        TaskManager.cancelCurrentTask()
        floatWindow?.view?.resetRightButton()
        floatWindow?.view?.setStatusText("请在游戏登录页点击开始上号")
    }

    /** Closes the float and its windows and stops the login; [byUser] when the user left it. */
    fun dismiss(byUser: Boolean) {
        Logger3.info("zuhao ZuhaoFloatManager dismiss byUser=$byUser")
        stopLogin()
        hideZone?.hide()
        ConfirmDialogFloatWindow.dismiss()
        TutorialFloatWindow.dismiss()
        floatWindow?.let {
            it.view.resetRightButton()
            it.remove()
            context().unregisterComponentCallbacks(configCallbacks)
        }
        floatWindow = null
        loginInfo = null
    }

    private fun tutorialUrl(): String? = loginInfo?.extInfo?.get("tutorialUrl")?.toString()?.takeIf { it.isNotEmpty() }
}
