/*
 * Runs Zhima credit authorization by chaining server calls through two Mtop API proxies, prompt
 * and loading dialogs, and the Alipay SDK AuthTask, and reports outcomes through AuthCallback. In
 * the startZhimaAuth path, the account-name request leads to a confirm dialog, then the auth-info
 * request, then the credit query, then the callback. In the V3 path, the agreement-sign request
 * leads to AuthTask and, on status 9000, to openZhimaAuthV3Page, which fetches a skip URL and
 * opens it. The three dialog fields are shared by every path: requests call showLoading first and
 * dismiss the loading dialog on finish. Failures go through onFailed, which maps known status
 * codes to messages with getAuthTips.
 */
package com.gallafen.mall.zhima

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.AuthTask
import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.authenticate.api.IAuthenticateService
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.mall.zhima.api.AuthCallback
import com.gallafen.mall.zhima.api.IZhimaService
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import keyboard.BaseDialog
import app.GlobalContext
import log.LogUtil
import request.RequestParams2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The annotation names IZhimaService as the interface this implementation is registered under.
 */
@ServiceRegister(serviceInterface = IZhimaService::class)
class ZhimaServiceImpl : IZhimaService {
    /**
     * Holds the account-confirm dialog from showConfigDialog; it is reassigned on each show, and
     * hideDialog dismisses whatever it currently references.
     */
    private var confirmDialog: BaseDialog? = null
    /**
     * Replaced by showLoading and dismissed by the onFinish blocks and by hideDialog.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the last prompt shown by openZhimaAuthV3Page, showToPaymentFragment or
     * startRealNameAuth; each show overwrites it.
     */
    private var zhimaDialog: BaseDialog? = null

    /**
     * zhimaApi serves the account-name, auth-info and credit-query calls; zhimaV3Api below serves
     * the card-info and agreement-sign calls. Both are created once per instance.
     */
    private val zhimaApi: ZhimaAuthApi =
        MtopServiceFactory.create(ZhimaAuthApi::class.java)
    private val zhimaV3Api: ZhimaCreditApi =
        MtopServiceFactory.create(ZhimaCreditApi::class.java)

    override fun getBridgeHandler(): BaseBridgeHandler {
        return ZhiMaBridgeHandler()
    }

    /**
     * 开启芝麻信用授权页面：按配置先弹窗确认，再获取跳转链接并拉起支付宝，结果通过callback返回给调用方
     */
    override fun openZhimaAuthV3Page(activity: FragmentActivity, uid: String?, callback: AuthCallback) {
        // The stored flag defaults to true, so the prompt dialog is shown first unless the flag
        // has been set to false.
        val needZmDialog = GlobalContext.getInstance().storage.get("OPEN_ZHIMA_DIALOG", true)
        // If the activity is destroyed or finishing, nothing runs and the callback is never
        // invoked.
        val jumpToZhimaRunnable = Runnable {
            if(!activity.isDestroyed && !activity.isFinishing) {
                showLoading(activity)
                // The request runs on IO and its result is handled on Main, because dialogs,
                // toasts and startActivity need the main thread.
                GlobalScope.launch(Dispatchers.IO) {
                    val params = RequestParams2.builder()
                        .put("uid", uid)
                        .build()
                    val response = zhimaV3Api.getZhimaCardInfo(params)
                    val myResponse = ResponseConverter.convert(response)
                    val zhimaInfo = myResponse.data?.result
                    LogUtil.info("ZhimaScore:" + zhimaInfo)
                    // This is null when data or result is null; TextUtils.isEmpty treats null and
                    // "" alike, so both cases take the failure branch.
                    val response2Url = myResponse.data?.result?.skipUrl
                    GlobalScope.launch(Dispatchers.Main) {
                        hideDialog()
                        // onSuccess follows launchAlipay even if no activity opened, because
                        // launchAlipay catches its own exceptions.
                        if (myResponse.isSuccess() && !TextUtils.isEmpty(response2Url)) {
                            launchAlipay(activity, response2Url)
                            callback.onSuccess(emptyMap())
                        } else {
                            ToastUtils.showToastMessage("网络异常，请稍后重试")
                            callback.onFailed(myResponse.code, myResponse.message)
                        }
                    }
                }
            }
        }

        // Any button closes all dialogs, but only the positive button continues; other buttons
        // leave the callback uncalled.
        val zhimaDialogOnClick = DialogInterface.OnClickListener { dialog, which ->
            hideDialog()
            if(which == DialogInterface.BUTTON_POSITIVE){
                jumpToZhimaRunnable.run()
            }
        }

        // True only when the requested uid equals the logged-in user's uid.
        val creditPage = UserLoginHelper.uid == uid
        if(needZmDialog) {
            val dialog = ZhimaDialogHelper.createZhimaDialog(activity,creditPage,zhimaDialogOnClick)
            dialog.show()
            zhimaDialog = dialog
        } else {
            jumpToZhimaRunnable.run()
        }
    }

    /**
     * Known codes get fixed messages, and anything else falls back to the given message. For
     * example, "6001" yields the not-completed text, while code "cancel" with message "x" returns
     * "x", and a null code returns the message unchanged.
     */
    private fun getAuthTips(authResultCode: String?, authResultMsg: String?):String? {
        if (authResultCode != null) {
            when (authResultCode) {
                "9000" -> return "芝麻信用授权成功"
                "6001" -> return "芝麻信用授权未完成"
                "4000" -> return "芝麻信用授权失败"
            }
        }
        return authResultMsg
    }

    override fun startZhimaAuth(activity: FragmentActivity, callback: AuthCallback) {
        showLoading(activity)
        launchAndCollect(
            activity,
            requestBlock = {
                zhimaApi.getUserAlipayAccountName()
            },
            listenerBuilder = {
                onSuccess {
                    // The "ok" field picks the branch: 1 leads to the account-name confirm, -1 to
                    // the real-name prompt, and any other value (for example 0) to the binding
                    // prompt, which uses "data" as a navigation URL.
                    when (it.getIntValue("ok")) {
                        1 -> {
                            val accountName = it.getString("data")
                            showConfigDialog(activity, accountName, callback)
                        }
                        -1 -> {
                            startRealNameAuth(activity)
                        }
                        else -> {
                            showToPaymentFragment(activity, it.getString("data"))
                        }
                    }
                }
                onError { _, _ ->
                    onFailed(callback, "cancel", "芝麻信用授权失败")
                }
                onFinish {
                    // Runs after either branch, so the loading dialog closes whether the request
                    // succeeded or failed.
                    loadingDialog?.dismiss()
                }
            }
        )
    }

    private fun showConfigDialog(activity: FragmentActivity, name: String?,
        callback: AuthCallback) {
        LogUtil.info("ZHIMA_AUTH:showConfigDialog:$name")
        // Closes any earlier prompt and loading dialog before the new confirm dialog appears.
        hideDialog()
        val dialog = DialogHelper.createConfirmDialog(
            activity,
            "",
            "请使用 $name 实名认证的支付宝进行芝麻信用授权",
            "去支付宝授权",
            "取消",  DialogInterface.OnClickListener { dialog, which ->
                hideDialog()
                // This local shadows the name parameter and becomes btn_name in the click log:
                // positive gives "ok", negative gives "cancel", and any other button gives "ok".
                val name = when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        getAuthInfo(activity, callback)
                        "ok"
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        onFailed(callback, "cancel", "芝麻信用授权未完成")
                        "cancel"
                    }
                    else -> "ok"
                }
                zhimaClickBizLog(activity, name)
            },
            false
        )
        confirmDialog = dialog
        dialog?.show()
    }

    /**
     * Logs only when the activity implements BizLogPage; a null page name becomes an empty string
     * before the spm is built.
     */
    private fun zhimaClickBizLog(activity: FragmentActivity?, name: String?) {
        if (activity is BizLogPage) {
            BizLogBuilder.createClickWithName("click")
                .setPageInfo(
                    (activity as BizLogPage).bizLogPageName.orEmpty().buildSpm(
                        "zhima_popup",
                        -1
                    ), activity
                )
                .addArg("btn_name", name)
                .commit2()
        }
    }

    private fun getAuthInfo(activity: FragmentActivity, callback: AuthCallback) {
        showLoading(activity)
        launchAndCollect(
            activity,
            requestBlock = {
                zhimaApi.getZhimaAuthInfo()
            },
            listenerBuilder = {
                onSuccess {
                    LogUtil.info("ZHIMA_AUTH:getAuthInfo success:" + JsonUtils.toJsonString(it))
                    // The auth info is serialized here, and authResult serializes the wrapping map
                    // again. So data {"a":1} is sent as the JSON string of
                    // {"authResult":"{\"a\":1}"}.
                    val resultString = JsonUtils.toJsonString(it)
                    zhimaClickBizLog(activity, "ok")
                    authResult(activity, mapOf("authResult" to resultString), callback)
                }
                onError { code, msg ->
                    LogUtil.info("ZHIMA_AUTH: getAuthInfo error:$code $msg")
                    zhimaClickBizLog(activity, "error")
                    // Because "cancel" is not a known code, getAuthTips passes this message
                    // through unchanged.
                    onFailed(callback, "cancel", "芝麻授权失败")
                }
                onFinish {
                    loadingDialog?.dismiss()
                }
            }
        )
    }

    /**
     * A successful query reports the response string to the callback under the key "score".
     */
    private fun authResult(activity: FragmentActivity, authResult: Map<String, String>,
        callback: AuthCallback) {
        showLoading(activity)
        val params = mapOf(
            "authResult" to JsonUtils.toJsonString(authResult)
        )
        launchAndCollect(
            activity,
            requestBlock = {
                val requestParams = RequestParams2.builder()
                    .putAll(params)
                    .build()
                zhimaApi.queryZhimaCredit(requestParams)
            },
            listenerBuilder = {
                onSuccess {
                    LogUtil.info("ZHIMA_CREDIT: success")
                    onSuccess(callback, mapOf("score" to it))
                }
                onError { code, msg ->
                    LogUtil.info("ZHIMA_CREDIT: error $code $msg")
                    // The server's failure code and message are passed on; getAuthTips knows none
                    // of them, so the message is passed through.
                    onFailed(callback, code, msg)
                }
                onFinish {
                    loadingDialog?.dismiss()
                }
            })
    }

    private fun checkAliPayInstalled(context: Context): Boolean {
        val uri: Uri = Uri.parse("alipays://platformapi/startApp")
        // The scheme counts as installed when some activity resolves an ACTION_VIEW intent for it;
        // otherwise a toast is shown and false is returned.
        val installed = Intent(Intent.ACTION_VIEW, uri).resolveActivity(context.packageManager) != null
        if (!installed) {
            ToastUtils.showToastText("未检测到支付宝客户端，无法授权")
        }
        return installed
    }

    /**
     * Any exception, such as no activity handling the URI, is logged and swallowed, so the caller
     * is not told.
     */
    private fun launchAlipay(context: Context, schemaUrl: String?) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(schemaUrl)))
        } catch (e: Exception) {
            LogUtil.error("launchAlipay：$e")
        }
    }

    /**
     * All three dismisses share one try block, so if an earlier dismiss throws, the later dialogs
     * stay open.
     */
    private fun hideDialog() {
        try {
            zhimaDialog?.dismiss()
            loadingDialog?.dismiss()
            confirmDialog?.dismiss()
        } catch (e: Exception) {
            LogUtil.error("ZHIMA_AUTH: hideDialog exception:$e")
        }
    }

    /**
     * The callback runs before the dialogs close. A null code becomes "", and with a null code
     * getAuthTips returns the message, which also becomes "" when null.
     */
    private fun onFailed(callback: AuthCallback?, code: String?, message: String?) {
        callback?.onFailed(code.orEmpty(), getAuthTips(code, message).orEmpty())
        hideDialog()
    }

    /**
     * A null data map is reported as an empty map.
     */
    private fun onSuccess(callback: AuthCallback?, data: Map<String, String>?) {
        callback?.onSuccess(data.orEmpty())
        hideDialog()
    }

    private fun showLoading(activity: FragmentActivity) {
        try {
            // The earlier loading dialog is dismissed first so repeated calls do not stack
            // dialogs; exceptions from creating or showing the dialog are only logged.
            loadingDialog?.dismiss()
            loadingDialog = LoadingDialog(activity).apply {
                show()
            }
        } catch (e: Exception) {
            LogUtil.error("ZHIMA_AUTH: showLoading exception:$e")
        }
    }

    /**
     * Neither button invokes an AuthCallback; the positive button navigates to the server-supplied
     * URL.
     */
    private fun showToPaymentFragment(activity: FragmentActivity, incomeAccountUrl: String?) {
        val dialog = DialogHelper.createConfirmDialog(activity, "提示",
            "需要绑定支付宝后完成授权", "现在绑定", "取消",
            DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    hideDialog()
                    Navigation.jumpTo(incomeAccountUrl,null)
                } else {
                    hideDialog()
                }
            },true
        )
        dialog.show()
        zhimaDialog = dialog
    }

    override fun zhimaAuthByAuthInfo(
        activity: FragmentActivity,
        authInfo: String,
        callback: AuthCallback
    ) {
        // authV2 blocks until Alipay returns, so it runs on Default, and the inner launch switches
        // to Main to handle the result.
        GlobalScope.launch(Dispatchers.Default) {
            val result = AuthTask(activity).authV2(authInfo, true)
            LogUtil.info("ZHIMA_AUTH: auth result=$result")
            launch(Dispatchers.Main) {
                val authResultCode = result["resultStatus"]
                val authResultMsg = result["result"]
                val tip = getAuthTips(authResultCode, authResultMsg)
                // Only the status 9000 reaches onSuccess. Any other resultStatus, including a
                // missing one, reaches onFailed.
                when (authResultCode) {
                    "9000" -> {
                        // On success the whole SDK result map is passed to the callback, not just
                        // the status.
                        onSuccess(callback, result)
                    }
                    "6001" -> {
                        onFailed(callback, authResultCode, tip)
                    }
                    "4000" -> {
                        onFailed(callback, authResultCode, tip)
                    }
                    else -> {
                        onFailed(callback, authResultCode, tip)
                    }
                }
            }
        }
    }

    override fun startZhimaAuthV3(
        activity: FragmentActivity,
        cancelUrl: String,
        returnUrl: String
    ) {
        // Without a dispatcher argument, GlobalScope.launch runs on Dispatchers.Default, so the
        // request stays off the main thread.
        GlobalScope.launch() {
            val params = RequestParams2.builder()
                .put("cancelBackLink", cancelUrl)
                .put("returnBackLink", returnUrl)
                .build()
            val response = zhimaV3Api.getZhimaCreditAgreementSign(params)
            val myResponse = ResponseConverter.convert(response)
            val zhimaInfo = myResponse.data?.result
            if (myResponse.isSuccess()) {
                GlobalScope.launch(Dispatchers.Main) { //该方法在主线程调用
                    // A null or empty authInfo ends the flow silently, with no toast and no
                    // AuthTask.
                    val orderString = zhimaInfo?.authInfo
                    LogUtil.info("ZHIMA_CREDIT:" + orderString)
                    if (!TextUtils.isEmpty(orderString)) {
                        val authTask = AuthTask(activity)
                        // withContext moves the blocking authV2 call to IO, so the main thread
                        // stays free while Alipay runs.
                        val map: MutableMap<String, String> = withContext(Dispatchers.IO) { authTask.authV2(orderString, true) }
                        LogUtil.info("ZHIMA_AUTH: auth result=$map")

                        val authResultCode = map.get("resultStatus")
                        val authResultMsg = map.get("result")
                        val tip = getAuthTips(authResultCode, authResultMsg)

                        // Passing the logged-in uid makes creditPage true in openZhimaAuthV3Page.
                        val uid = UserLoginHelper.uid

                        // Only 9000 continues to the card-info flow, whose callback only logs.
                        // 6001 and 4000 show their tip as a toast, and any other status does
                        // nothing.
                        when (authResultCode) {
                            "9000" -> {
                                openZhimaAuthV3Page(activity, uid, object : AuthCallback {
                                    override fun onSuccess(data: Map<String, String>) {
                                        LogUtil.info("ZHIMA_AUTH:get zmScore success:" + data.toString())
                                    }

                                    override fun onFailed(status: String, errorMsg: String) {
                                        LogUtil.info("ZHIMA_AUTH:get zmScore fail:${status}, errorMsg:${errorMsg}")
                                    }
                                })
                            }
                            "6001" -> {
                                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show()
                            }
                            "4000" -> {
                                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {  //该方法在主线程调用
                    // Only this failure code opens the real-name prompt; every other failure shows
                    // a generic toast.
                    if (myResponse.code.equals("FAIL_BIZ_NO_REAL_NAME")) {
                        startRealNameAuth(activity)
                    } else {
                        ToastUtils.showToastText("芝麻授权失败，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * Prompts the user to complete identity verification and starts it through
     * IAuthenticateService; the outcome is shown only as a toast and is not passed to any
     * AuthCallback.
     */
    private fun startRealNameAuth(activity: FragmentActivity) {
        val dialog = DialogHelper.createConfirmDialog(activity, "提示",
            "需要先完成身份认证，再进行芝麻信用授权", "马上认证", "取消",
        DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                hideDialog()
                // The activity may have finished while the dialog was open, so it is checked again
                // before the verification starts.
                if (activity.isDestroyed || activity.isFinishing) {
                    return@OnClickListener
                }
                // If the service lookup returns null, the safe call skips verification without any
                // message.
                val authenticateService = ServiceLocator.getService(IAuthenticateService::class.java)
                authenticateService?.startRNByNative(activity, "jiaoyimao",
                    ServiceLocator.getService(ILoginService::class.java).extToken, 1, "normal",
                    1010100L, object : IAuthenticateCallback {
                        override fun onFinish(code: String?, msg: String?, data: String?) {
                            // This comparison is null-safe, so a null code shows the failure
                            // toast.
                            if ("SUCCESS" == code) {
                                ToastUtils.showToastText("实名认证成功")
                            } else {
                                ToastUtils.showToastText("实名认证失败")
                            }
                        }
                    })
            } else {
                hideDialog()
            }
        }, true
    )
        dialog.show()
        zhimaDialog = dialog
    }
}
