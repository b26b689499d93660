/*
 * Routes web-page bridge calls to the IZhimaService obtained from ServiceLocator. The asynchronous
 * path serves startZhimaAuth and startZhimaAuthV3, and the synchronous path serves
 * openZhimaAuthV3Page. Every path needs a registered service and a bridge source whose context is
 * a FragmentActivity; otherwise the async path does nothing and the sync path answers "fail".
 * Results of startZhimaAuth go two ways: to a JavaScript function named by the "callback" argument
 * when the source is an IBrowserContainer, and to the bridge callback.
 */
package com.gallafen.mall.zhima

import androidx.fragment.app.FragmentActivity
import app.common.BundleBuilder2
import app.navigation.NavigationPageTypes
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.container.IBrowserContainer
import com.gallafen.mall.zhima.api.AuthCallback
import com.gallafen.mall.zhima.api.IZhimaService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * The builder registers the three method names that handleAsync and handleSync compare against; a
 * name used there but not added here would not reach this handler through the builder.
 */
class ZhiMaBridgeHandler : BaseBridgeHandler(BaseBridgeHandler.Builder().setHandleName("ZhiMaBridgeHandler")
    .addMethod("startZhimaAuth")
    .addMethod("openZhimaAuthV3Page")
    .addMethod("startZhimaAuthV3")
    .setInnerObserver(true)) {

    companion object {
        /**
         * Bundle key put into both return URLs of the non-credit V3 branch, with the value
         * "success" or "cancel" so the opened browser page can tell the outcome.
         */
        private const val PARAMS_ZHIMA_AUTH_RESULT = "zhimaAuthResult"
    }

    /**
     * Unmatched method names fall through without invoking the callback.
     */
    override fun handleAsync(source: IWVBridgeSource, method: String?, args: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        if ("startZhimaAuth" == method) {
            // A null service ends the call silently, and the callback is never answered.
            val zhimaService  = ServiceLocator.getService(IZhimaService::class.java)

            if(zhimaService != null) {
                (source.context  as? FragmentActivity?)?.let {
                    // A missing authInfo argument is passed as an empty string rather than null.
                    zhimaService.zhimaAuthByAuthInfo(it, args?.getString("authInfo") ?: "", object : AuthCallback {
                        override fun onFailed(stage: String, result: String) {
                            (source as? IBrowserContainer?)?.let { container ->
                                val callbackName = args?.getString("callback")
                                // Failure maps stage to resultStatus and result to memo, in both
                                // the JavaScript payload and the bridge callback.
                                val resultJO = JSONObject()
                                resultJO["resultStatus"] = stage
                                resultJO["memo"] = result
                                // The JSON text is quoted again by JSON.toJSONString, so the page
                                // receives a string literal, e.g. {"memo":"x"} arrives as
                                // "{\"memo\":\"x\"}" and must be parsed in JavaScript.
                                container.evaluateJavascript(
                                    "javascript:${callbackName}(${JSON.toJSONString(resultJO.toString())})")
                            }

                            callback?.let {
                                val resultData = JSONObject().apply {
                                    put("resultStatus", stage)
                                    put("memo", result)
                                }
                                // The success flag is true even for a failed auth; the outcome is
                                // only visible in resultStatus.
                                it.onHandlerCallback(true, "", resultData)
                            }
                        }

                        override fun onSuccess(resultData: Map<String, String>) {
                            (source as? IBrowserContainer?)?.let { container ->
                                val callbackName = args?.getString("callback")
                                // The success map is serialized by JsonUtils and then quoted the
                                // same way as the failure payload.
                                container.evaluateJavascript(
                                    "javascript:${callbackName}(${JSON.toJSONString(JsonUtils.toJsonString(resultData))})")
                            }

                            callback?.let {
                                it.onHandlerCallback(true, "", resultData)
                            }
                        }
                    })
                }
            }
        } else if ("startZhimaAuthV3" == method) {
            // An absent isCredit, or null args, is not equal to true and takes the URL-based
            // branch; only an explicit true opens the V3 page.
            if (args?.getBoolean("isCredit") == true) {
                // isCredit 为 true 时打开芝麻 V3 认证页
                val zhimaService = ServiceLocator.getService(IZhimaService:: class.java)

                if(zhimaService != null) {
                    (source.context as? FragmentActivity)?.let {
                        // args is known to be non-null here because the comparison above
                        // succeeded; uid may still be null.
                        zhimaService.openZhimaAuthV3Page(it,  args.getString("uid"), object : AuthCallback {
                            override fun onFailed(stage: String, result: String) {
                                callback?.onHandlerCallback(true, "", JSONObject().apply {
                                    put("resultStatus", stage)
                                    put("memo", result)
                                })
                            }

                            override fun onSuccess(resultData: Map<String, String>) {
                                callback?.onHandlerCallback(true, "", resultData)
                            }
                        })
                    }
                }
                return;
            } else {
                //芝麻AuthV3能力通过native打开url
                //成功通过认证后的url
                val authSuccessUrl = NavigationPageTypes.getBrowserPage().toUri(BundleBuilder2().putInt(
                    Navigation.KEY_LAUNCH_MODE, 2).putString(PARAMS_ZHIMA_AUTH_RESULT, "success").bundle).toString()
                //执行芝麻AuthV3能力失败后跳转的url
                val authCancelUrl = NavigationPageTypes.getBrowserPage().toUri(BundleBuilder2().putInt(
                    Navigation.KEY_LAUNCH_MODE, 2).putString(PARAMS_ZHIMA_AUTH_RESULT, "cancel").bundle).toString()

                val zhimaService  = ServiceLocator.getService(IZhimaService::class.java)

                if(zhimaService != null) {
                    (source.context as? FragmentActivity)?.let {
                        // The service takes the cancel URL before the success URL; swapping them
                        // would send each outcome to the other page. No bridge callback is invoked
                        // on this branch.
                        zhimaService.startZhimaAuthV3(it, authCancelUrl, authSuccessUrl)
                    }
                }
            }
        }
    }

    /**
     * Returns "fail" for any other method, a missing service, or a context that is not a
     * FragmentActivity.
     */
    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String {
        if ("openZhimaAuthV3Page" == method) {
            val zhimaService = ServiceLocator.getService(IZhimaService:: class.java) ?: return "fail"

            if(zhimaService != null) {
                val activity = source.context as? FragmentActivity ?: return "fail"
                // The result callbacks are empty, so the auth outcome is not reported back through
                // this sync path.
                zhimaService.openZhimaAuthV3Page(activity,  args?.getString("uid"), object : AuthCallback {
                    override fun onFailed(stage: String, result: String) {
                    }

                    override fun onSuccess(resultData: Map<String, String>) {
                    }
                })
            }
            // "success" only means the page open was requested, not that authentication succeeded.
            return "success"
        }
        return "fail"
    }
}
