/*
 * Provides a test screen whose buttons drive device services one at a time. They run an
 * environment check, start a local automation task package, start and stop a VPN, open the
 * accessibility settings, and request screen capture for RecordService. Other buttons toggle
 * recording, show a screenshot, control a floating window, and open a permission page with a
 * sample JSON bundle. The VPN and screen-capture requests both come back to onActivityResult, told
 * apart by request codes 100001 and 100002. floatWindowManager is created on first show, used by
 * the hide and refresh buttons and by onActivityResult, and cleared in onDestroyView.
 */
package com.gallafen.mall.zuhao.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.projection.MediaProjectionManager
import android.net.VpnService
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import dorrilio.LayoutIds
import dorrilio.ViewIds

import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.zuhao.floatwindow.FloatWindowManager
import com.gallafen.mall.zuhao.service.JymVpnService
import com.gallafen.mall.zuhao.service.RecordService
import com.gallafen.mall.zuhao.task.TaskManager
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewSslErrorHandler

import envcheck.EmulatorChecker
import envcheck.RootChecker

import java.io.File
import java.util.ArrayList

import kotlin.math.abs

import AppLog.Logger3

import executor.ThreadUtils

import nav.PageRouter

class ZuhaoTestFragment : BaseDataFragment(), IWVBridgeSource {

    /**
     * Null until showFloatWindow first runs and again after onDestroyView, so the hide and refresh
     * buttons do nothing while it is null.
     */
    private var floatWindowManager: FloatWindowManager? = null
    /**
     * Tolerance per channel on the 0..255 scale used by matchColor; a reference red of 200 accepts
     * pixel reds from 175 to 225.
     */
    private val COLOR_COMPATIBILITY = 25;
    private val X_ENGINE_URL = "https://engine.example:6861/autoLogin/start"

    /**
     * Builds the manager only once and reuses it on later calls, so the builder callbacks are
     * registered a single time.
     */
    private fun showFloatWindow() {
        // Returns without building anything while the fragment is detached, because show needs the
        // host activity.
        if (activity == null) {
            return
        }

        if (floatWindowManager == null) {
            floatWindowManager = FloatWindowManager.FloatWindowBuilder(requireContext())
                .enableEdgeSnap(true)
                .onPermissionDenied {
                    Toast.makeText(context, "请授权浮窗权限", Toast.LENGTH_SHORT).show()
                }
                .onPermissionGranted {
                    Logger3.info("zuhao ZuhaoTestFragment float window permission granted")
                }
                .onFloatClick {
                    Logger3.info("zuhao ZuhaoTestFragment float window clicked")
                    // Reads the field when the click happens, not when the builder runs, so it
                    // acts on the manager stored here.
                    floatWindowManager?.refreshHideZone()
                }
                .getManager()
        }
        floatWindowManager?.show(activity!!)
    }

    /**
     * Returns true only when every RGB channel of the pixel at (x, y) is within
     * COLOR_COMPATIBILITY of standardColor; alpha is never compared. For example, reference
     * 0xFF808080 against pixel (150, 128, 100) gives differences of 22, 0 and 28, and the blue
     * difference fails.
     */
    fun matchColor(bitmap: Bitmap?, x : Int, y : Int,  standardColor : Long) : Boolean {
        // A null or recycled bitmap or a negative coordinate returns false silently; only
        // coordinates past the bitmap edge are logged below.
        if (bitmap == null || bitmap.isRecycled || x < 0 || y < 0) {
            return false
        }
        if ((x) >= bitmap.width || y >= bitmap.height) {
            Logger3.warn("AccountRentTestFragment matchColor error, invalid coordinate: ${x}x${y}, bitmap: ${bitmap.width}x${bitmap.height}")
            return false
        }
        // toInt keeps the low 32 bits, so an ARGB value written as a Long literal such as
        // 0xFF808080 keeps its channels.
        val standardR = Color.red(standardColor.toInt())
        val standardG = Color.green(standardColor.toInt())
        val standardB = Color.blue(standardColor.toInt())

        val itemColor = bitmap.getPixel(x, y)
        val itemR = Color.red(itemColor)
        val itemG = Color.green(itemColor)
        val itemB = Color.blue(itemColor)

        // Checks red, then green, then blue, and stops at the first channel over the tolerance.
        if (abs(standardR - itemR) > COLOR_COMPATIBILITY) {
            return false
        }
        if (abs(standardG - itemG) > COLOR_COMPATIBILITY) {
            return false
        }
        if (abs(standardB - itemB) > COLOR_COMPATIBILITY) {
            return false
        }
        return true
    }

    /**
     * Registers one click listener per button on the inflated layout; no work runs until a button
     * is pressed.
     */
    override fun onInitView(view: View) {

        view.findViewById<Button>(ViewIds.btnCheckEnv).apply {
            setOnClickListener {
                // Takes the application context on the main thread so the background task never
                // reads the fragment's context.
                val context = this@ZuhaoTestFragment.context?.applicationContext
                view.findViewById<TextView>(ViewIds.tvEnvResult).text = "检测中..."
                // Runs both detectors off the main thread and posts the text back to the UI
                // thread.
                ThreadUtils.runOnBackground {
                    val emulatorInfo = EmulatorChecker.detectEmulator()
                    // Evaluates to null when there is no context; like a null emulator result,
                    // this is shown as the negative label, and a non-null result is shown with its
                    // detail.
                    val rootInfo = context?.let { RootChecker.detectRoot(it) }
                    val info = "模拟器：${if (emulatorInfo != null) "是（$emulatorInfo）" else "否"}" + "\nROOT：${if (rootInfo != null) "是（$rootInfo）" else "否"}"
                    ThreadUtils.runOnUiThread {
                        // Skips the update if the fragment was removed while detection was
                        // running.
                        if (isAdded && !isRemoving) {
                            view.findViewById<TextView>(ViewIds.tvEnvResult).text = info
                        }
                    }
                }
            }
        }

        //执行本地自动化任务包
        view.findViewById<Button>(ViewIds.btnRunLocalTask).setOnClickListener {
            // Looks for the task package in the app's external files directory.
            val taskSourcePath = File(context?.getExternalFilesDir(null), "tencent.tmgp.sgame-1.0.0-debug.zip").absolutePath
            // Progress is only logged, through LogTaskListener.
            TaskManager.startTask(taskSourcePath, callback = LogTaskListener())
        }

        view.findViewById<Button>(ViewIds.btnRunWxTask).setOnClickListener {
            runWXTask()
        }

        //开启VPN
        view.findViewById<Button>(ViewIds.btnStartVpn).setOnClickListener {
            //获取VPN
            VpnService.prepare(context)?.let { intent ->
                startActivityForResult(
                    intent,
                    100001
                )
            } ?: run {
                //已授权VPN
                onActivityResult(100001, Activity.RESULT_OK, null)
            }
        }

        //关闭VPN
        view.findViewById<Button>(ViewIds.btnStopVpn).setOnClickListener {
            // Stops the VPN started in onActivityResult.
            JymVpnService.stop()
        }


        //打开无障碍
        view.findViewById<Button>(ViewIds.btnAccessibility).setOnClickListener {
            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            // Adds the new-task flag to the settings intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

        //录屏开启服务
        view.findViewById<Button>(ViewIds.btnRecordPermission).setOnClickListener {
            // The capture consent result returns to onActivityResult under code 100002.
            val projectionManager = context?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val captureIntent = projectionManager.createScreenCaptureIntent()
            startActivityForResult(captureIntent, 100002)
        }

        //录屏开关
        view.findViewById<Button>(ViewIds.btnToggleRecord).setOnClickListener {
            // Recording can only work after the 100002 result has passed the projection grant to
            // RecordService.
            RecordService.toggleRecording()
        }

        //截屏并显示
        view.findViewById<Button>(ViewIds.btnScreenshot).setOnClickListener {
            ThreadUtils.runOnBackground {
                // Takes the screenshot on a background thread and sets the bitmap on the UI
                // thread.
                val bitmap = RecordService.screenshot()
                ThreadUtils.runOnUiThread {
                    view.findViewById<ImageView>(ViewIds.ivScreenshot).setImageBitmap(bitmap)
                }
            }
        }

        //显示悬浮窗
        view.findViewById<Button>(ViewIds.btnShowFloat).setOnClickListener {
            showFloatWindow()
        }

        //隐藏悬浮窗
        view.findViewById<Button>(ViewIds.btnHideFloat).setOnClickListener {
            // Does nothing if the window was never shown.
            floatWindowManager?.hide()
        }

        //刷新隐藏范围
        view.findViewById<Button>(ViewIds.btnRefreshHideZone).setOnClickListener {
            floatWindowManager?.refreshHideZone()
        }

        view.findViewById<Button>(ViewIds.btnPermissionPage).setOnClickListener {
            // Opens the permission apply page and passes a JSON string under the key loginInfo. It
            // holds order and task ids, a package name, a script path, a vpnInfo object, a
            // comma-separated package list and tutorial URLs in extInfo.
            val moduleTarget = PageRouter.getZuhaoPermissionApplyPage()
            val bundle = Bundle()
            bundle.putString("loginInfo", "{\n" +
                    "  \"bizOrderId\": \"ORD20240508001\",\n" +
                    "  \"taskId\": \"TASK20240508001\",\n" +
                    "  \"packageName\": \"com.tencent.tmgp.sgame\",\n" +
                    "  \"scriptUrl\": \"/sdcard/Android/data/com.gallafen.gcmall/files/jym-engine-js-tencent.tmgp.sgame-wx-qr-login-1.0.0-debug.zip\",\n" +
                    "  \"vpnInfo\": {\n" +
                    "    \"server\": \"203.0.113.10\",\n" +
                    "    \"port\": 17003,\n" +
                    "    \"account\": \"demo-socks-user\",\n" +
                    "    \"password\": \"PASSWORD_PLACEHOLDER\"\n" +
                    "  },\n" +
                    "  \"cheatAppPackages\": \"com.example.cheat1,com.example.cheat2\",\n" +
                    "  \"extInfo\": {\n" +
                    "    \"floatWindowTutorialUrl\": \"https://tg.shop.example/p/r/6a053c1d00bffc0f83a58332/index?spm=gcmall.home2023.banner.0\",\n" +
                    "    \"vpnTutorialUrl\": \"https://m.shop.example/recharge/fr/center?spm=gcmall.home2023.securitycenter.0\",\n" +
                    "    \"accessibilityTutorialUrl\": \"https://m.shop.example/ps/securityCenter\"\n" +
                    "  }\n" +
                    "}")
            moduleTarget.jumpTo(bundle);
        }
    }

    private fun runQQTask() {
    }

    private fun runWXTask() {
    }

    /**
     * Handles the VPN and screen-capture results; the VPN button also calls it directly with
     * RESULT_OK when VpnService.prepare returns null, which means consent was already granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger3.info("zuhao ZuhaoTestFragment onActivityResult ${requestCode} ${resultCode}")
        // Code 100001 with RESULT_OK starts the VPN, whether the result came from the consent
        // dialog or from the direct call.
        if (resultCode == Activity.RESULT_OK && requestCode == 100001) {
            //开启VPN
            val packageNames = ArrayList<String>().apply {
                add("com.quark.browser")
            }
            JymVpnService.start(
                "203.0.113.10",
                17003,
                "demo-socks-user",
                "PASSWORD_PLACEHOLDER",
                packageNames
            )
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100002 && data != null) {
            //启动录屏
            val serviceIntent = Intent(context, RecordService::class.java).apply {
                putExtra("resultCode", resultCode)
                putExtra("data", data)
                action = "com.gallafen.gcmall.record.setup"
            }
            // From API 26 a service started from the background has to be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context?.startForegroundService(serviceIntent)
            } else {
                context?.startService(serviceIntent)
            }
        } else if (requestCode == 100001) {
            Toast.makeText(context, "请授权VPN权限", Toast.LENGTH_SHORT).show()
        } else if (requestCode == 100002) {
            Toast.makeText(context, "请授权录屏权限", Toast.LENGTH_SHORT).show()
        }

        // Runs after the branches above for every result, so the float window manager sees the VPN
        // and capture codes too.
        floatWindowManager?.onActivityResult(requestCode, resultCode)
    }

    override fun onDestroyView() {
        // Hides the window before dropping the reference, so it does not outlive the view; the
        // next show builds a new manager.
        floatWindowManager?.hide()
        floatWindowManager = null
        super.onDestroyView()
    }


    /**
     * Layout inflated by the base fragment.
     */
    override fun getContentLayout(): Int {
        return LayoutIds.fragmentZuhaoTest
    }

    override fun onPageLoadComplete(status: String?, callbackId: String?) {
        TODO("Not yet implemented")
    }

    override fun onPageLoadComplete(status: String?, title: String?, subtitle: String?, icon: String?) {
        TODO("Not yet implemented")
    }

    override fun onPageLoadComplete(bundle: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun clearTranslate() {
        TODO("Not yet implemented")
    }

    override fun close() {
        TODO("Not yet implemented")
    }

    /**
     * Returns the bundle held by the base class's bundleWrapper.
     */
    override fun getSourceBundle(): Bundle {
        return bundleWrapper.bundle
    }

    /**
     * Fixed source tag for the bridge.
     */
    override fun getSourceType(): String? {
        return "ZuhaoTestFragment"
    }

    override fun getSourceView(): View? {
        return mRootView!!
    }

    override fun getStatusBarHeight(): Int {
        TODO("Not yet implemented")
    }

    override fun goBack() {
        TODO("Not yet implemented")
    }

    override fun hiddenActionBar() {
        TODO("Not yet implemented")
    }

    override fun interceptBack(intercept: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Reports that pull to refresh is off for this page.
     */
    override fun isPullToRefresh(): Boolean {
        return false
    }

    override fun onBridgeCallback(event: String?, result: Any?) {
        TODO("Not yet implemented")
    }

    override fun onBridgeEvent(event: String?, params: Any?, callback: Any?) {
        TODO("Not yet implemented")
    }

    override fun processPageError(errorCode: Int, description: String?) {
        TODO("Not yet implemented")
    }

    override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {
        TODO("Not yet implemented")
    }

    override fun pullRefresh(type: String?, position: Int) {
        TODO("Not yet implemented")
    }

    override fun reload() {
        TODO("Not yet implemented")
    }

    override fun setPullToRefresh(enable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setTitle(title: String?) {
        TODO("Not yet implemented")
    }

    override fun setViewPageDisableTouchScroll(disable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun showActionBar() {
        TODO("Not yet implemented")
    }

    override fun switchToTab(tab: String?, index: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Logs each task lifecycle callback together with the task URL; onError logs the failure with
     * its cause and then logs the throwable again on its own.
     */
    class LogTaskListener : com.gallafen.mall.zuhao.task.TaskManager.TaskCallback {
        override fun onError(url: String, bundle: Bundle?, error: Throwable) {
            Logger3.warnWithCause("zuhao ZuhaoTestFragment onTaskFail $url", error)
            Logger3.warnThrowable(error);
        }
        override fun onFinish(url: String, bundle: Bundle?) {
            Logger3.info("zuhao ZuhaoTestFragment onTaskFinish $url")
        }
        override fun onStart(url: String, bundle: Bundle?) {
            Logger3.info("zuhao ZuhaoTestFragment onTaskStart $url")
        }
        override fun onCancel(url: String, bundle: Bundle?) {
            Logger3.info("zuhao ZuhaoTestFragment onTaskCancel $url")
        }
    }

}
