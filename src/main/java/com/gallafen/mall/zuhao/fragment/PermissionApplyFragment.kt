/*
 * Shows a bottom sheet listing the permissions a rented game needs, fills it from login info
 * parsed out of the fragment arguments, and on the start button notifies the server, launches the
 * game and shows the float guide. Each switch reflects live state from checkPermissionGranted:
 * overlay permission, or whether RecordService or JymVpnService is running. Because that state
 * changes outside the page, the list is re-bound on resume, every second while resumed, and twice
 * after each activity result. A switch tap calls requestPermission, which opens the matching
 * system flow; onActivityResult then starts the service that flow unlocks.
 */
package com.gallafen.mall.zuhao.fragment

import AppLog.Logger3
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.projection.MediaProjectionConfig
import android.media.projection.MediaProjectionManager
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.mtop.DataRequest
import com.gallafen.mall.zuhao.bean.DorriLioInfo
import com.gallafen.mall.zuhao.floatwindow.OverlayPermissionHelper
import com.gallafen.mall.zuhao.floatwindow.ZuhaoFloatManager
import com.gallafen.mall.zuhao.service.JymVpnService
import com.gallafen.mall.zuhao.service.RecordService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import executor.ThreadUtils
import dorrilio.LayoutIds
import dorrilio.ViewIds

/**
 * 申请权限页，支持权限开关
 */
class PermissionApplyFragment : BaseDataFragment() {

    /**
     * Looked up once in onInitView; the refresh helpers use it to post work, so they do nothing
     * while it is null.
     */
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: PermissionAdapter
    private var btnStart: ButtonView? = null
    /**
     * Parsed from the "loginInfo" argument; it supplies the package to launch, the order id for
     * the server call, tutorial links and the optional VPN settings.
     */
    private var loginInfo: DorriLioInfo? = null
    private var lottieLaunching: LottieAnimationView? = null

    /**
     * Bound to the main looper so the polling runnable can touch views and the adapter directly.
     */
    private val checkPermissionHandler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 1000 ms even when the page is not added, so only removeCallbacks in
     * onPause or onDestroy ends the loop.
     */
    private val checkPermissionRunnable = object : Runnable {
        override fun run() {
            // 页面已不可用时不再刷新状态
            if (isAdded && !isRemoving) {
                adapter.notifyDataSetChanged()
                updateStartButtonState()
            }
            checkPermissionHandler.postDelayed(this, 1000)
        }
    }

    // 权限项数据结构
    data class PermissionItem(val name: String, val desc: CharSequence, val type: Int)

    // 权限类型常量
    companion object {
        /**
         * These type values are what checkPermissionGranted and requestPermission switch on, and
         * they key tutorialUrlKeys.
         */
        const val PERMISSION_FLOAT_WINDOW = 0
        const val PERMISSION_RECORD_SCREEN = 1
        const val PERMISSION_VPN = 2
        /**
         * Passed to the overlay helper; onActivityResult has no branch for it, so overlay changes
         * show up through the poll and onResume instead.
         */
        const val REQUEST_CODE_FLOAT = 10001
    }

    // 权限类型→ extInfo 中教程链接 key 的映射
    private val tutorialUrlKeys = mapOf(
        PERMISSION_FLOAT_WINDOW to "floatWindowTutorialUrl",
        PERMISSION_RECORD_SCREEN to "recordTutorialUrl",
        PERMISSION_VPN to "vpnTutorialUrl",
        3 to "accessibilityTutorialUrl",
    )

    // 获取教程链接，空字符串或未配置时返回 null
    private fun getTutorialUrl(type: Int): String? {
        // Any type without an entry in the map has no tutorial link.
        val key = tutorialUrlKeys[type] ?: return null
        // The extInfo value is stringified and an empty result becomes null, so a configured ""
        // hides the tutorial button just as a missing key does.
        return loginInfo?.extInfo?.get(key)?.toString()?.takeIf { it.isNotEmpty() }
    }

    /**
     * A var because onInitView may drop the VPN row; that must happen before the adapter is built,
     * since the adapter keeps the list it is given.
     */
    private var permissions: List<PermissionItem> = listOf(
        PermissionItem("浮窗权限", "提供租号过程中的指引提示", PERMISSION_FLOAT_WINDOW),
        PermissionItem("录屏权限", InputBoxListener.getRecordPermissionDesc(), PERMISSION_RECORD_SCREEN),
        PermissionItem("VPN权限", "保障租号过程中的网络通畅", PERMISSION_VPN),
    )

    /**
     * Clears all four transition animations whatever enable is; the bottom panel slides itself in
     * instead.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes = 0
        mPopEnterAnimRes = 0
        mExitAnimRes = 0
        mPopExitAnimRes = 0
    }

    override fun getContentLayout(): Int {
        return LayoutIds.fragment_permission_apply
    }

    override fun getPageBgColor(): Int {
        // Half-transparent black (alpha 0x80) behind the sheet.
        return Color.parseColor("#80000000")
    }

    override fun onInitView(root: View) {
        // Only logged; the page opens whether or not the service runs.
        if (!RecordService.isRunning()) {
            Logger3.warn("zuhao RecordService not running on enter permission page")
        }
        val args = bundleWrapper.getString("loginInfo")
        loginInfo = JsonUtils.parseBean(args, DorriLioInfo::class.java)
        // All three fields are needed: scriptUrl and packageName for the launch, bizOrderId for
        // the server notify.
        if (loginInfo?.scriptUrl.isNullOrEmpty() || loginInfo?.packageName.isNullOrEmpty() || loginInfo?.bizOrderId.isNullOrEmpty()) {
            Toast.makeText(context, "上号信息解析失败", Toast.LENGTH_SHORT).show()
            // The pop is posted, so the rest of onInitView still runs and the adapter is created
            // before onResume uses it.
            ThreadUtils.post {
                popFragment()
            }
        }
        // 仅当 loginInfo 含 vpnInfo 时才展示 VPN 权限任务
        if (loginInfo?.vpnInfo == null) {
            permissions = permissions.filter { it.type != PERMISSION_VPN }
        }
        // An empty listener consumes taps on the content area so they are not handled by views
        // behind it.
        root.findViewById<View>(ViewIds.content_container)
            .setOnClickListener { }
        root.findViewById<ImageView>(ViewIds.iv_close)
            .setOnClickListener { popFragment() }
        val bottomContent = root.findViewById<View>(ViewIds.bottom_panel)
        bottomContent?.let {
            // Starts the panel a full screen height below its place; posting waits for layout,
            // then it slides up over 250 ms.
            it.translationY = DeviceUtils.getCurrentScreenHeight().toFloat()
            it.post {
                it.animate().translationY(0f).setDuration(250).start()
            }
        }
        recyclerView = root.findViewById(ViewIds.rv_permissions)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Every callback takes an adapter position and resolves it with getOrNull against the same
        // list, so a stale position does nothing, reports not granted or yields no link.
        adapter = PermissionAdapter(
            permissions,
            onTutorialClick = { pos ->
                // 获取对应权限的教程链接并跳转
                val item = permissions.getOrNull(pos) ?: return@PermissionAdapter
                getTutorialUrl(item.type)?.let { url ->
                    Navigation.jumpTo(url, null)
                }
            },
            onSwitchClick = { pos, _ ->
                requestPermission(pos)
            },
            isPermissionGranted = { pos ->
                checkPermissionGranted(pos)
            },
            getTutorialUrl = { pos ->
                permissions.getOrNull(pos)?.let { getTutorialUrl(it.type) }
            },
        )
        recyclerView?.adapter = adapter
        btnStart = root.findViewById(ViewIds.btn_start)
        lottieLaunching = root.findViewById(ViewIds.lottie_launching)
        btnStart?.setOnClickListener {
            // Re-checks live state on tap, because the enabled flag may be up to a second old.
            if (areAllPermissionsGranted()) {
                if (loginInfo == null || loginInfo?.scriptUrl.isNullOrEmpty()) {
                    Toast.makeText(context, "上号信息解析失败", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                showLaunchingLottie()
                // The result only reaches StartGameCallback for logging; the launch below does not
                // wait for it.
                DataRequest("mtop.jym.fullfillment.general.op.rental.buyerscriptnotify")
                    .putParam("bizOrderId", loginInfo?.bizOrderId)
                    .putParam("scene", "START_GAME")
                    .observe(this, StartGameCallback())
                // Timeline from the tap: request and animation at 0 ms, game launch at 1500 ms,
                // float window at 2500 ms, animation hidden at 3500 ms.
                ThreadUtils.postDelayed(1500) {
                    startApp(loginInfo?.packageName)
                    ThreadUtils.postDelayed(1000) {
                        ZuhaoFloatManager.instance.show(loginInfo)
                        delayHideLaunchingLottie()
                    }
                }
            } else {
                Toast.makeText(context, "请先完成所有权限申请", Toast.LENGTH_SHORT).show()
                // Re-binds on the next frame so the rows show which permission is still off.
                postRefreshAdapter()
            }
        }
        updateStartButtonState()
    }

    override fun onResume() {
        super.onResume()
        Logger3.debug("zuhao PermissionApplyFragment onResume")
        // Re-binds at once because the user may be returning from a settings screen or system
        // dialog.
        adapter.notifyDataSetChanged()
        updateStartButtonState()
        // Removing before posting keeps repeated resumes from running two polling loops.
        checkPermissionHandler.removeCallbacks(checkPermissionRunnable)
        checkPermissionHandler.postDelayed(checkPermissionRunnable, 1000)
    }

    override fun onPause() {
        super.onPause()
        Logger3.debug("zuhao PermissionApplyFragment onPause")
        checkPermissionHandler.removeCallbacks(checkPermissionRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger3.debug("zuhao PermissionApplyFragment onDestroy")
        // Closes the float guide together with this page.
        ZuhaoFloatManager.instance.dismiss(false)
        lottieLaunching?.cancelAnimation()
        checkPermissionHandler.removeCallbacks(checkPermissionRunnable)
    }

    private fun updateStartButtonState() {
        btnStart?.isEnabled = areAllPermissionsGranted()
    }

    private fun areAllPermissionsGranted(): Boolean {
        // Checks only the rows present, so without vpnInfo the start button needs just the overlay
        // and recording rows.
        return permissions.indices.all { checkPermissionGranted(it) }
    }

    private fun checkPermissionGranted(pos: Int): Boolean {
        // An unknown position or type counts as not granted.
        return when (permissions.getOrNull(pos)?.type) {
            PERMISSION_FLOAT_WINDOW -> {
                // With no context, as after detaching, the overlay row reads as off.
                context?.let {
                    OverlayPermissionHelper.canDrawOverlays(it)
                } ?: false
            }
            PERMISSION_RECORD_SCREEN -> {
                // Recording counts as granted only while RecordService runs, not merely after the
                // user consents.
                RecordService.isRunning()
            }
            PERMISSION_VPN -> {
                JymVpnService.isRunning()
            }
            else -> false
        }
    }

    private fun requestPermission(pos: Int) {
        // Positions with no matching type are ignored.
        when (permissions.getOrNull(pos)?.type) {
            PERMISSION_FLOAT_WINDOW -> {
                requestFloatWindowPermission()
            }
            PERMISSION_RECORD_SCREEN -> {
                requestRecordPermission()
            }
            PERMISSION_VPN -> {
                requestVpnPermission()
            }
        }
    }

    /**
     * Runs on the next frame and skips the update once the fragment is removed or no longer added.
     */
    private fun postRefreshAdapter() {
        recyclerView?.post {
            if (isAdded && !isRemoving) {
                adapter.notifyDataSetChanged()
                updateStartButtonState()
            }
        }
    }

    /**
     * A second pass 800 ms later catches state that changes after the first refresh, such as a
     * just-started service beginning to report itself running.
     */
    private fun postRefreshAdapterDelayed() {
        recyclerView?.postDelayed({
            if (isAdded && !isRemoving) {
                adapter.notifyDataSetChanged()
                updateStartButtonState()
            }
        }, 800)
    }

    // 申请浮窗权限
    private fun requestFloatWindowPermission() {
        // The overlay helper needs an activity; when detached the tap does nothing.
        val activity = activity ?: return
        val hasOverLayPermission = OverlayPermissionHelper.canDrawOverlays(activity)
        if (!hasOverLayPermission) {
            OverlayPermissionHelper.requestOverlayPermission(activity,
                REQUEST_CODE_FLOAT)
        } else {
            Toast.makeText(context, "浮窗权限已开启", Toast.LENGTH_SHORT).show()
        }
    }

    // 申请录屏权限
    private fun requestRecordPermission() {
        val context = context ?: return
        val mMediaProjectionManager = context.getSystemService(
            Context.MEDIA_PROJECTION_SERVICE
        ) as MediaProjectionManager
        // On Android 14 and later the consent intent is built with a config for the default
        // display; older versions use the plain intent.
        val captureIntent =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                mMediaProjectionManager.createScreenCaptureIntent(
                    // 限制只录制默认系统显示屏幕(主屏幕)
                    MediaProjectionConfig.createConfigForDefaultDisplay()
                )
            } else {
                mMediaProjectionManager.createScreenCaptureIntent()
            }
        // 10003 is the request code onActivityResult matches to start RecordService.
        startActivityForResult(captureIntent, 10003)
    }

    // 申请VPN权限
    private fun requestVpnPermission() {
        // prepare returns null when VPN consent is already in place; the result handler is then
        // called directly with RESULT_OK, so both paths start the VPN the same way.
        val intent = VpnService.prepare(context)
        if (intent == null) {
            onActivityResult(10002, Activity.RESULT_OK, null)
        } else {
            startActivityForResult(intent, 10002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger3.debug("zuhao PermissionApplyFragment onActivityResult $requestCode $resultCode")
        when (requestCode) {
            10002 -> {
                // 系统 VPN 授权对话框结果：通过则主动启动 JymVpnService
                if (resultCode == Activity.RESULT_OK) {
                    // The VPN starts only with vpnInfo present; the package list holds the game
                    // package when one is known and is otherwise empty.
                    val vpnInfo = loginInfo?.vpnInfo
                    if (vpnInfo != null) {
                        val pkgs = ArrayList<String>()
                        loginInfo?.packageName?.takeIf { it.isNotEmpty() }?.let { pkgs.add(it) }
                        JymVpnService.startVpn(
                            vpnInfo.server, vpnInfo.port,
                            vpnInfo.account, vpnInfo.password, pkgs
                        )
                    }
                } else {
                    Toast.makeText(context, "请授权VPN权限", Toast.LENGTH_SHORT).show()
                }
            }
            10003 -> {
                // 录屏权限通过后，启动 RecordService
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val intent = Intent(context, RecordService::class.java)
                    intent.action = "com.gallafen.gcmall.record.setup"
                    intent.putExtra("resultCode", resultCode)
                    intent.putExtra("data", data)
                    // From Android 8 the service is started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context?.startForegroundService(intent)
                    } else {
                        context?.startService(intent)
                    }
                } else {
                    Toast.makeText(context, "请授权录屏权限", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Both refreshes run after every request code, including ones no branch above handles.
        postRefreshAdapter()
        postRefreshAdapterDelayed()
    }

    /**
     * 权限列表适配器，支持开关和点击事件
     */
    class PermissionAdapter(
        private val items: List<PermissionItem>,
        private val onTutorialClick: (Int) -> Unit,
        private val onSwitchClick: (Int, Boolean) -> Unit,
        private val isPermissionGranted: (Int) -> Boolean,
        private val getTutorialUrl: (Int) -> String?,
    ) : RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(ViewIds.tv_permission_name)
            val tvDesc: TextView = itemView.findViewById(ViewIds.tv_permission_desc)
            val btnTutorial: TextView = itemView.findViewById(ViewIds.btn_tutorial)
            val switch: androidx.appcompat.widget.SwitchCompat = itemView.findViewById(ViewIds.switch_permission)
        }

        /**
         * Each bind reads live state through the fragment's callbacks, so notifyDataSetChanged is
         * enough to bring every row up to date.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.tvName.text = item.name
            holder.tvDesc.text = item.desc
            val granted = isPermissionGranted(position)
            // Clearing the listener first keeps setting isChecked from firing a permission
            // request.
            holder.switch.setOnCheckedChangeListener(null)
            holder.switch.isChecked = granted
            // A granted switch is disabled, so this page offers no way to turn a permission off.
            holder.switch.isEnabled = !granted
            // The tutorial button is shown only when a non-empty link exists for this row.
            val tutorialUrl = getTutorialUrl(position)
            if (tutorialUrl.isNullOrEmpty()){
                holder.btnTutorial.visibility = View.GONE
                holder.btnTutorial.setOnClickListener(null)
            } else {
                holder.btnTutorial.visibility = View.VISIBLE
                holder.btnTutorial.setOnClickListener {
                    onTutorialClick(position)
                }
            }
            // Only turning on an ungranted row triggers a request; the switch stays on visually
            // until the next bind resets it from live state.
            holder.switch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && !granted) {
                    onSwitchClick(position, true)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(LayoutIds.item_permission, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * Resolves the package's launch intent through PrivacyApiDelegate by method name and starts it
     * from the framework's current activity with FLAG_ACTIVITY_NEW_TASK. A missing context or
     * package name, a null intent or a null activity ends it with at most a log line, and any
     * exception is logged with its root message.
     */
    fun startApp(packageName: String?) {
        val context = context ?: return
        if (packageName.isNullOrEmpty()) return
        val packageManager: PackageManager = context.packageManager
        try {
            val intent = PrivacyApiDelegate.delegate(packageManager,
                "getLaunchIntentForPackage",
                *arrayOf(packageName)) as Intent?
            if (intent == null) {
                Logger3.debug("zuhao PermissionApplyFragment startApp failed: launch intent is null")
                return
            }
            val topActivity: Activity? = GundamxFramework.getInstance().environment.currentActivity
            if (topActivity != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                topActivity.startActivity(intent)
            } else {
                Logger3.warn("zuhao PermissionApplyFragment startApp failed: top activity is null")
            }
        } catch (e: Throwable) {
            Logger3.warn(e)
            Logger3.warn("zuhao PermissionApplyFragment startApp failed: " + ThrowableUtils.getRootMessage(e))
        }
    }

    /**
     * One second after the float window appears, so the animation covers the handoff to the game.
     */
    private fun delayHideLaunchingLottie() {
        ThreadUtils.postDelayed(1000) {
            hideLaunchingLottie()
        }
    }

    @Suppress("DEPRECATION")
    private fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        return try {
            context.packageManager.resolveActivity(intent, 0) != null
        } catch (_: Exception) {
            false
        }
    }

    private fun showLaunchingLottie() {
        lottieLaunching?.run {
            // Cancelling first makes the animation restart from the beginning if it is already
            // playing.
            cancelAnimation()
            visibility = View.VISIBLE
            playAnimation()
        }
    }

    private fun hideLaunchingLottie() {
        lottieLaunching?.run {
            cancelAnimation()
            visibility = View.GONE
        }
    }
}
