/*
 * Starts the rental-account login flow: it requests login-preparation info for an order and, on
 * success, runs device environment checks before anything else happens. Control passes from start
 * through LoginPrepareCallback into checkEnvironment, then either opens the permission-apply page
 * or calls reportTaskFail. Requests are bound to the caller's LifecycleOwner, and the failure
 * report reuses that same owner. The checks stop at the first block, show a toast, and return a
 * reason; null means the device passed.
 */
package dorrilio

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import app.GlobalContext
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.mall.zuhao.bean.DorriLioInfo
import com.r2.diablo.arch.library.base.util.ToastUtils
import envcheck.EmulatorChecker
import envcheck.RootChecker
import logging.AppLog
import nav.PageRouter

/**
 * 租号上号启动器
 */
object DorriLioStarter {

    /**
     * 开始
     * @param context 上下文，不传则使用全局 Application
     */
    fun start(owner: LifecycleOwner, bizOrderId: String?, context: Context? = null) {
        AppLog.info("zuhao DorriLioStarter start bizOrderId: $bizOrderId")
        val dataRequest = DataRequest("mtop.jym.fullfillment.general.op.rental.getlogindeviceprepareinfo")
                .putParam("bizOrderId", bizOrderId)
        // The callback keeps the owner so a later failure report follows the same lifecycle; a
        // null context is resolved only when the response arrives.
        DiabloMtopAPI.requestWithLifecycle(owner, dataRequest, LoginPrepareCallback(context, owner))
    }

    class LoginPrepareCallback constructor(
            private val context: Context?,
            private val owner: LifecycleOwner
    ) : MtopCallback<DiabloDataResult<DorriLioInfo>> {
        override fun onSuccess(request: DataRequest, data: DiabloDataResult<DorriLioInfo>) {
            AppLog.info("zuhao DorriLioStarter request success: ${data.result}")
            // Uses the application context when start was given no context.
            val ctx = context ?: GlobalContext.getInstance().application
            val loginInfo = data.result
            if (loginInfo == null) {
                // A missing result is handled like a request failure, so the user sees the
                // connection toast and nothing is reported to the server.
                onFailure(request, "result is null", "result is null")
                return
            }
            val blockReason = checkEnvironment(ctx, loginInfo)
            if (blockReason != null) {
                // The toast was already shown inside checkEnvironment, so this branch only sends
                // the reason string to the server.
                reportTaskFail(owner, loginInfo.bizOrderId, blockReason)
                return
            }
            PageRouter.getZuhaoPermissionApplyPage().jumpTo(
                    Bundle().apply {
                        // The whole info object travels as one JSON string under the "loginInfo"
                        // key, so the target page must parse it back.
                        putString("loginInfo", JSON.toJSONString(loginInfo))
                    }
            )
        }

        override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
            AppLog.warn("zuhao DorriLioStarter request fail: $errorCode $errorMessage")
            // Every failure shows this same message, whatever the error code.
            ToastUtils.showToastText("上号器连接服务器失败，请稍后重试")
        }
    }

    /**
     * 终端环境完整性检测。
     *
     * 检测顺序：
     * 1. 32 位系统 -> 不支持
     * 2. Root 设备 -> 不支持
     * 3. 模拟器（受开关控制）-> 不支持
     * 4. 目标安卓版游戏未安装 -> 不支持
     * 5. 检测到外挂应用 -> 不支持
     *
     * @return null 表示检测通过，非 null 返回阻断原因文本
     */
    private fun checkEnvironment(context: Context, loginInfo: DorriLioInfo): String? {
        // 1. 32 位系统检测
        if (Build.SUPPORTED_64_BIT_ABIS.isEmpty()) {
            // An empty 64-bit ABI list means the device reports only 32-bit ABIs; the toast text
            // is for the user and the returned text is the errorMsg sent to the server.
            AppLog.warn("zuhao DorriLioStarter device is 32-bit, not supported")
            ToastUtils.showToastText("当前设备为32位系统、不支持上号功能")
            return "当前设备为32位系统，不支持上号功能"
        }

        // 2. Root 检测
        if (RootChecker.isRooted(context)) {
            AppLog.warn("zuhao DorriLioStarter device is rooted, not supported")
            ToastUtils.showToastText("检测到当前设备已 root，为保障账号安全，不支持上号功能")
            return "设备已root，不支持上号功能"
        }

        // 3. 模拟器检测 —— 服务端关闭检测时，仅打印命中原因
        if (loginInfo.isEmulatorCheckDisabled()) {
            // With the check disabled by the server, detection still runs, but only to log which
            // signal would have matched; it never blocks.
            val bypassReason = EmulatorChecker.detectEmulator()
            if (bypassReason != null) {
                AppLog.warn("zuhao DorriLioStarter emulator check disabled by server, bypass reason=$bypassReason")
            }
        } else if (EmulatorChecker.isEmulator()) {
            AppLog.warn("zuhao DorriLioStarter device is emulator, not supported")
            ToastUtils.showToastText("检测到当前设备为模拟器，为保障账号安全，不支持上号功能")
            return "设备为模拟器，不支持上号功能"
        }

        // 4. 安卓版游戏安装检测
        val packageName = loginInfo.packageName
        // A null or empty package name skips this check entirely.
        if (!packageName.isNullOrEmpty() && !isPackageInstalled(context, packageName)) {
            AppLog.warn("zuhao DorriLioStarter target app not installed: $packageName")
            ToastUtils.showToastText("未安装安卓版游戏，请使用安卓手机上号")
            return "未安装对应的游戏: $packageName"
        }

        // 5. 外挂应用检测
        for (cheatPkg in loginInfo.getCheatAppPackageList()) {
            // Stops at the first installed package in list order, so only that one is reported; an
            // empty list passes.
            if (isPackageInstalled(context, cheatPkg)) {
                AppLog.warn("zuhao DorriLioStarter cheat app detected: $cheatPkg")
                ToastUtils.showToastText("检测到外挂应用，请卸载后重试")
                return "检测到外挂应用: $cheatPkg"
            }
        }

        // Reaching here means all five checks passed.
        return null
    }

    /**
     * 包名是否已安装
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Only existence matters: a missing package throws NameNotFoundException, which maps
            // to false.
            context.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 上报任务失败
     */
    private fun reportTaskFail(owner: LifecycleOwner, bizOrderId: String?, errorMsg: String?) {
        AppLog.info("zuhao DorriLioStarter reportTaskFail bizOrderId: $bizOrderId, error: $errorMsg")
        val dataRequest = DataRequest("mtop.jym.fullfillment.general.op.rental.logindevicecallback")
                .putParam("bizOrderId", bizOrderId)
                .putParam("success", false)
                .putParam("callbackData", JSONObject().apply {
                    put("errorMsg", errorMsg)
                })
        // The report's outcome only gets logged by ReportFailCallback; the user flow has already
        // stopped.
        DiabloMtopAPI.requestWithLifecycle(owner, dataRequest, ReportFailCallback())
    }

    /**
     * 上报任务失败请求的回调
     */
    class ReportFailCallback : MtopCallback<String?> {
        override fun onSuccess(request: DataRequest, data: String?) {
            AppLog.info("zuhao DorriLioStarter reportTaskFail success: $data")
        }

        override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
            AppLog.warn("zuhao DorriLioStarter reportTaskFail fail: $errorCode $errorMessage")
        }
    }

}
