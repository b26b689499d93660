/*
 * Serves calls from web pages through a webview bridge. The builder registers the method names,
 * handleSync runs the ones that need no reply, and handleAsync runs the two that answer later.
 * Each answer goes back two ways: as a javascript: URL evaluated in the page when the source is an
 * IBrowserContainer, and through the bridge callback when one is given. The permission flow ends
 * in printGranted. The Alipay flow passes this handler to AlipayAuthListener, and
 * AlipayAuthCallback reports through doAliPayCallBack.
 */
package com.gallafen.mall.browser.jsinterface

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtils
import com.gallafen.container.IBrowserContainer
import com.gallafen.mall.third.alipay.sdk.AlipaySDK
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.ResultCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import executor.ThreadUtils
import game.GameLauncher
import id.HostConfig

/**
 * Registered names that have no branch below, such as bindTaobao, get only what BaseBridgeHandler
 * itself does with them.
 */
class OldBridgeHandler :
    BaseBridgeHandler(
        BaseBridgeHandler.Builder()
            .setHandleName("OldBridgeHandler")
            .addMethod("startupIM")
            .addMethod("showIMHistory")
            .addMethod("startGame")
            .addMethod("buyerNotifySellerOnline")
            .addMethod("showYanHaoBuyerTipsLayer")
            .addMethod("showYanHaoSellerTipsLayer")
            .addMethod("requestPermission")
            .addMethod("toast")
            .addMethod("bindTaobao")
            .addMethod("aliPayAuth")
            .setInnerObserver(true)
    ) {

    /**
     * Does nothing for a null or empty id. Otherwise it opens a conversation page on the host from
     * HostConfig, with the id as the last path segment.
     */
    private fun jumpToConversation(dialogId: String?) {
        if (!dialogId.isNullOrEmpty()) {
            val url = "https://${HostConfig.getHost()}/conversation/$dialogId"
            Navigation.jumpTo(url, null)
        }
    }

    override fun handleSync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?
    ): String? {
        // A null or unknown method matches no branch. Every call still ends in super.handleSync,
        // and its value is returned.
        when (method) {
            "showIMHistory" -> jumpToConversation(args?.getString("dialogId"))
            "startupIM" -> {
                // Reads orderNo, not dialogId, as the conversation id. With null args the page is
                // neither closed nor navigated.
                if (args != null) {
                    // Closing is queued through ThreadUtils.post rather than done inside the
                    // bridge call itself.
                    ThreadUtils.post {
                        source.close()
                        // the browser page pops itself on the main thread's next turn: the chat is pushed after that pop, not popped by it
                        ThreadUtils.post { jumpToConversation(args.getString("orderNo")) }
                    }
                }
            }
            "startGame" -> {
                // Missing args pass null package and game names on to GameLauncher.
                GameLauncher.launch(
                    source.context,
                    args?.getString("packageName"),
                    args?.getString("gameName"),
                    false
                )
            }
            "toast" -> {
                ToastUtils.showToastMessage(args?.getString("message"))
            }
        }
        return super.handleSync(source, method, args)
    }

    /**
     * Only requestPermission and aliPayAuth are handled; for any other method the callback is
     * never invoked.
     */
    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        if (method == "requestPermission") {
            // Without a context or args the request is dropped and the callback is never answered.
            if (source.context != null && args != null) {
                val function = args.getString("function")
                val jsonString = args.getString("jsonString")
                val permission = args.getString("permission")
                ThreadUtils.post {
                    val permissionService = ServiceLocator.getService(
                        IPermissionService::class.java
                    )
                    // A permission that is already granted is answered at once, without prompting.
                    if (permissionService != null && permissionService.isPermissionGranted(source.context, permission)) {
                        printGranted(source, function, true, jsonString, callback)
                    } else {
                        val permissionService1 = ServiceLocator.getService(
                            IPermissionService::class.java
                        )
                        // If this second lookup returns null, the ?. chain stops and no answer is
                        // sent. The same location tip is shown whatever permission string was
                        // requested.
                        permissionService1?.with(source.context)
                            ?.setTip("需要获取你的位置权限", "开启后可快速定位当前位置，便捷填写地址信息")
                            ?.setWhetherRetry(true)?.setOnResultCallback(object : ResultCallback() {
                                override fun onGranted(
                                    permissions: List<String?>?,
                                    vararg objects: Any?
                                ) {
                                    printGranted(source, function, true, jsonString, callback)
                                }

                                override fun onDenied(
                                    permission: List<String?>?,
                                    vararg objects: Any?
                                ) {
                                    printGranted(source, function, false, jsonString, callback)
                                }
                            })?.request(
                                permission
                            )
                    }
                }
            }
        } else if (method == "aliPayAuth") {
            AlipaySDK.defaultSDK()
                .auth(source.context, AlipayAuthListener(source, this, callback))
        }
    }

    /**
     * Calls function(granted, "", jsonString) in the page. jsonString is appended unquoted, so it
     * must already be a JavaScript expression. Example: function onPerm, granted false and
     * jsonString {"a":1} give javascript:onPerm(false,"",{"a":1}).
     */
    fun printGranted(
        source: IWVBridgeSource,
        function: String?,
        granted: Boolean,
        jsonString: String?,
        callback: IWVBridgeHandler.Callback?
    ) {
        val url = StringBuilder()
            .append("javascript:")
            .append(function)
            .append("(")
            .append(
                if (TextUtils.isEmpty(java.lang.Boolean.valueOf(granted).toString())) "\"\"" else granted
            )
            .append(",")
            .append("\"\"")
            .append(",")
            .append(
                if (TextUtils.isEmpty(jsonString.toString())) "\"\"" else jsonString
            )
            .append(")")
            .toString()
        // A source that is not an IBrowserContainer gets no script, but the callback below still
        // fires.
        val container = source as? IBrowserContainer
        container?.evaluateJavascript(url)
        if (callback != null) {
            val result = JSONObject()
            result["granted"] = granted
            // Reports success even when permission was denied; the outcome is carried only in the
            // granted field.
            callback.onHandlerCallback(true, null, result)
        }
    }

    /**
     * Posts the reply through ThreadUtils.post. code is inserted raw and resultStatus inside
     * single quotes: code 1 with status "ok" gives aliPayCallBack(1,'ok'), and a null status
     * becomes the text 'null'.
     */
    fun doAliPayCallBack(
        source: IWVBridgeSource,
        code: Any?,
        resultStatus: String?,
        callback: IWVBridgeHandler.Callback?
    ) {
        ThreadUtils.post {
            val container = source as? IBrowserContainer
            container?.evaluateJavascript("javascript:aliPayCallBack($code,'$resultStatus')")
            if (callback != null) {
                val result = JSONObject()
                result["code"] = code
                result["resultStatus"] = resultStatus
                callback.onHandlerCallback(true, null, result)
            }
        }
    }
}
