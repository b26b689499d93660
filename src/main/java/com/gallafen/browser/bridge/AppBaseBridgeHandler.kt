/*
 * Answers four synchronous JS bridge calls from web pages. These are an install check, two
 * notifications forwarded to the hosting browser container, and a request to close the page and
 * pop its parent web fragment. Any other method falls through to the base handler.
 */
package com.gallafen.browser.bridge

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.GoodsListRouter
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.container.IBrowserContainer
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import AppLog.Logger3
import executor.ThreadUtils

class AppBaseBridgeHandler : BaseBridgeHandler(BaseBridgeHandler.Builder().setHandleName("AppBaseBridgeHandler")
    .addMethod("isAppInstallSync")
    .addMethod("pageLoadComplete")
    .addMethod("setResultToNative")
    .addMethod("closeParentWindow")
    .setInnerObserver(true)) {

    //同步方法
    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String? {
        // The two container calls are dropped without error when the source is not an
        // IBrowserContainer, and they return null. isAppInstallSync returns its Boolean as the
        // string "true" or "false".
        return when (method) {
            "isAppInstallSync" -> {
                //查询应用是否存在
                GoodsListRouter.isAppInstall(source.getContext(), args?.getString("packageName")).toString()
            }
            "pageLoadComplete" -> {
                //页面加载完毕
                if (source is IBrowserContainer) {
                    source.pageLoadComplete(args?.getString("page"))
                }
                null
            }
            "setResultToNative" -> {
                //活动页面结果
                if (source is IBrowserContainer) {
                    source.setResultToNative(args?.getString("result"))
                }
                null
            }
            "closeParentWindow" -> {
                //关闭父页面
                source.close()
                // Popping is posted after close. It looks at the activity's last fragment and pops
                // only when that is a UcWebFragment. If the source is not a BaseFragment or its
                // context is not a FragmentActivity, the chain yields null and nothing is popped.
                // Exceptions from the pop are logged, not thrown.
                ThreadUtils.postOnUiThread {
                    try {
                        val fragmentManager = ((source as? BaseFragment)?.context as? FragmentActivity)
                            ?.supportFragmentManager
                        val parentFragment = fragmentManager?.fragments?.lastOrNull()
                        if (parentFragment is UcWebFragment) {
                            fragmentManager?.popBackStackImmediate()
                        }
                    } catch (ignore: Exception) {
                        Logger3.error(ignore)
                    }
                }
                null
            }
            else -> super.handleSync(source, method, args)
        }
    }
}
