/*
 * Handles synchronous JS bridge calls that drive the hosting browser UI: page actions, back-press
 * interception, the more menu and title, status bar visibility and style, landscape full screen
 * and view-pager scrolling. Each case casts the source to IBrowserContainer and skips the
 * container call when the cast fails. Some cases return the fixed string "true", others whatever
 * the base handler returns.
 */
package com.gallafen.browser.bridge

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.gallafen.container.IBrowserContainer
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import AppLog.Logger3
import executor.ThreadUtils

class UIControllerBridgeHandler : BaseBridgeHandler(BaseBridgeHandler.Builder().setHandleName("UIControllerBridgeHandler")
        .addMethod("moreItem")//导航栏更多选项
        .addMethod("hideStatus")//隐藏状态栏
        .addMethod("setWhetherCanCallback")//是否能监听物理返回按钮事件
        .addMethod("interceptBack")//拦截物理返回
        .addMethod("disableViewPagerScroll")// 禁止滚动
        .addMethod("sendPageAction")
        .addMethod("enterLandscapeFullScreen")
        .addMethod("exitLandscapeFullScreen")
        .setInnerObserver(true)) {

    //同步方法
    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String? {
        // Missing boolean args fall back per case: moreItem shows the icon by default, while
        // listenOnBackPress, hideStatus and isDisable default to false. The fastjson getters give
        // null for an absent key, so the elvis covers both a null args and a missing key.
        return when (method) {
            "sendPageAction" -> {
                Logger3.log("UIControllerBridgeHandler send page action: $args")
                // Returns "true" even when nothing is sent, so a call without args or with an
                // empty action still reports success.
                if (args == null) {
                    return "true"
                }
                val action = args.getString("action")
                if (TextUtils.isEmpty(action)) {
                    return "true"
                }
                // The action and its optional "json" object are forwarded on the UI thread. The
                // "true" result does not reflect whether a container received it.
                ThreadUtils.runOnUiThread {
                    val browserContainer = source as? IBrowserContainer
                    browserContainer?.sendPageAction(action, args.getJSONObject("json"))
                }
                "true"
            }
            "interceptBack" -> {
                ThreadUtils.runOnUiThread {
                    val browserContainer = source as? IBrowserContainer
                    // The intercept flag is passed as a nullable Boolean, so an absent flag
                    // reaches the container as null rather than false.
                    browserContainer?.interceptBack(args?.getBoolean("intercept"), args?.getString("callbackMethod"))
                }
                super.handleSync(source, method, args)
            }

            "moreItem" -> {
                (source as? IBrowserContainer)?.showMoreIcon(args?.getBoolean("moreItemObject") ?: true)
                // Action bar and title are applied to any source, not only containers; a missing
                // title passes null to setTitle.
                source.showActionBar()
                source.setTitle(args?.getString("title"))
                super.handleSync(source, method, args)
            }

            "setWhetherCanCallback" -> {
                (source as? IBrowserContainer)?.setWhetherCanCallback(args?.getBoolean("listenOnBackPress")
                        ?: false,
                        args?.getString("callbackName"))
                super.handleSync(source, method, args)
            }

            "hideStatus" -> {
                (source as? IBrowserContainer)?.hideStatusBar(args?.getBoolean("hideStatus") ?: false)
                super.handleSync(source, method, args)
            }

            "enterLandscapeFullScreen" -> {
                (source as? IBrowserContainer)?.enterLandscapeFullScreen(args?.getString("exitCallback"))
                "true"
            }
            "exitLandscapeFullScreen" -> {
                (source as? IBrowserContainer)?.exitLandscapeFullScreen()
                "true"
            }
            "disableViewPagerScroll" -> {
                // The scroll change runs on the UI thread. An absent isDisable passes false, so
                // scrolling is not disabled.
                ThreadUtils.runOnUiThread {
                    (source as? IBrowserContainer)?.setViewPageDisableTouchScroll(args?.getBoolean("isDisable")
                            ?: false)
                }
                "true"
            }
            "setStatusBarStyle" -> {
                (source as? IBrowserContainer)?.setStatusBarStyle(args?.getBoolean("isDark"))
                super.handleSync(source, method, args)
            }
            else -> super.handleSync(source, method, args)
        }
    }
}
