/*
 * Gives web pages one synchronous bridge method, hasPermission, which returns the permission check
 * result as the string form of a Boolean. Any other method name goes to the base handler.
 */
package com.gallafen.permission

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

import permission.UrlNormalizer

import app.GlobalContext

class PermissionJSBridgeInterceptor : BaseBridgeHandler(
    BaseBridgeHandler.Builder()
        .setHandleName("PermissionJSBridgeInterceptor")
        .addMethod("hasPermission")
        .setInnerObserver(true)
) {
    override fun handleSync(
        source: IWVBridgeSource,
        method: String?,
        params: JSONObject?
    ): String? {
        // The permission name is read from params, or is null when params is absent. It is checked
        // against the application context, not the page's context.
        return when (method) {
            "hasPermission" -> {
                UrlNormalizer.hasPermissions(
                    GlobalContext.getInstance().application,
                    params?.getString("permission")
                ).toString()
            }
            else -> super.handleSync(source, method, params)
        }
    }
}
