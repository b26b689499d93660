package com.gallafen.mall.zuhao.jsbridge

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import dorrilio.DorriLioStarter

/**
 * The rental account login's web bridge: startDorriLio starts the login of the order bizOrderId, as
 * the IM function card's action of the same name does.
 */
class ZuhaoBridgeHandler : BaseBridgeHandler(
    BaseBridgeHandler.Builder()
        .setHandleName("ZuhaoBridgeHandler")
        .addMethod("startDorriLio")
        .setInnerObserver(true)
) {
    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String {
        if ("startDorriLio" == method) {
            val owner = source as? LifecycleOwner ?: return "false"
            DorriLioStarter.start(owner, args?.getString("bizOrderId"))
            return "true"
        }
        return super.handleSync(source, method, args)
    }
}
