/*
 * Exposes two web-bridge APIs under the handler name "oauth": getThirdPartyToken and
 * thirdPartyBind. handleAsync receives each call from the web view and dispatches it by method
 * name. Each handler either answers at once with an error JSONObject, or opens OauthFragment
 * through PassportEntry.navigation with a "type" (3 for token, 1 for bind) and the "platform"
 * argument. When the fragment returns a Bundle, every key is copied into the same result object,
 * which is then passed to the bridge callback. The token path also checks platform support first
 * and reports begin and end events to OauthTracker.
 */
package com.r2.diablo.sdk.unified_account.oauth.jsbridge

import android.content.Context
import android.os.Bundle
import android.taobao.windvane.webview.IWVWebView
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewExtra
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthImp
import com.r2.diablo.sdk.unified_account.oauth.OauthTracker
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.oauth.ui.OauthFragment

/**
 * The builder registers the handler name and both API names; a registered name only does work if
 * handleAsync has a matching when branch.
 */
class OauthBridgeHandler : BasePassportBridgeHandler(BasePassportBridgeHandler.ApiNameBuilder().apply {
    setHandlerName(HANDLER_NAME)
    addApi("thirdPartyBind")
    addApi("getThirdPartyToken")
}) {

    companion object {
        private const val HANDLER_NAME = "oauth"
    }

    // Every branch answers the callback with the flag true, so failures show only in the JSON's
    // "code", "msg" and "result" fields.
    private fun getThirdPartyToken(args: JSONObject?, context: Context, callback: IPassportWebBridgeHandler.Callback?) {
        val result = JSONObject()
        if (args != null && args.containsKey("platform")) {
            val platformType = args.getString("platform")
            // isSupportThirdParty returns a string code, and "0" lets the request go on. The oauth
            // config argument is null when the container config is null.
            val typeError = PassportOauthImp.getInstance().isSupportThirdParty(platformType, context, PassportEntry.getContainerConfig()?.getOauthConfig())
            OauthTracker.track("bridge_get_token_begin", "", platformType, true)
            if ("0" != typeError) {
                result["code"] = typeError
                // Maps the code to a message; for example "1" gives "platform is not installed",
                // and any code other than "1" or "2" gets the generic message.
                when (typeError) {
                    "1" -> result["msg"] = "platform is not installed"
                    "2" -> result["msg"] = "app is not support platform"
                    else -> result["msg"] = "unknown this platform"
                }
                result["result"] = "false"
                OauthTracker.track("bridge_get_token_end", "", platformType, false, typeError, "platformType is not support")
                callback?.onHandlerCallback(true, "platformType is not support", result)
                return
            }

            val bundle = Bundle()
            bundle.putInt("type", 3)
            bundle.putString("platform", platformType)
            PassportEntry.navigation(OauthFragment::class.java, bundle, object : IResultListener.ResultCallback() {
                override fun onResultCallback(resultBundle: Bundle?) {
                    // Copies each entry of the fragment's Bundle into result; a null bundle leaves
                    // result empty, but the callback still fires.
                    resultBundle?.keySet()?.forEach { key -> result[key] = resultBundle.get(key) }
                    OauthTracker.track("bridge_get_token_end", "", platformType, true)
                    callback?.onHandlerCallback(true, "", result)
                }
            })
        } else {
            // Code "4" covers both a null args object and a missing "platform" key; this path sets
            // no "msg" or "result" field.
            result["code"] = "4"
            OauthTracker.track("bridge_get_token_end", "", "not_found", false, "4", "platformType is error")
            callback?.onHandlerCallback(true, "platformType is error", result)
        }
    }

    // Follows the same flow as the token request, but with type 1 and without the support check or
    // tracking. A null args object and a missing "platform" key both answer with result "false".
    private fun goToThirdPartyBind(args: JSONObject?, callback: IPassportWebBridgeHandler.Callback?) {
        val result = JSONObject()
        if (args != null) {
            if (args.containsKey("platform")) {
                val platformType = args.getString("platform")
                val bundle = Bundle()
                bundle.putInt("type", 1)
                bundle.putString("platform", platformType)
                PassportEntry.navigation(OauthFragment::class.java, bundle, object : IResultListener.ResultCallback() {
                    override fun onResultCallback(resultBundle: Bundle?) {
                        resultBundle?.keySet()?.forEach { key -> result[key] = resultBundle.get(key) }
                        callback?.onHandlerCallback(true, "", result)
                    }
                })
            } else {
                result["result"] = "false"
                callback?.onHandlerCallback(true, "platformType is error", result)
            }
        } else {
            result["result"] = "false"
            callback?.onHandlerCallback(true, "platformType is error", result)
        }
    }

    // Only "getThirdPartyToken" needs a Context, which it takes from the bridge source.
    override fun handleAsync(webView: IWVWebView, webViewExtra: IWebViewExtra, source: IWVBridgeSource, method: String?, args: JSONObject?, callback: IPassportWebBridgeHandler.Callback?) {
        PassportLogger.log("BasePassportBridgeHandler", "execute() called with: action = [$method], params = [${args?.toJSONString() ?: ""}], callback = [$callback]")
        when (method) {
            "getThirdPartyToken" -> getThirdPartyToken(args, source.context, callback)
            "thirdPartyBind" -> goToThirdPartyBind(args, callback)
        }
    }
}
