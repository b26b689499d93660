/*
 * Registers the IPermissionService implementation, and each method delegates to UrlNormalizer or
 * creates a new object. PermissionImpl looks this service up through ServiceLocator to check
 * grants, while with() hands out builders wired to a fresh PermissionImpl.
 */
package com.gallafen.permission

import android.app.Activity
import android.content.Context

import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.PermissionBuilder
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

import permission.UrlNormalizer

@ServiceRegister(serviceInterface = IPermissionService::class)
class PermissionService : IPermissionService {
    override fun gotoSetting(context: Activity?) {
        // Opens the settings screen with the same call that PermissionImpl uses after an
        // always-denied result.
        UrlNormalizer.withActivity(context).runtime().setting().start(1)
    }

    override fun getPermissionBridgeHandler(): BaseBridgeHandler {
        // Each call returns a new handler instance.
        return PermissionJSBridgeInterceptor()
    }

    override fun with(context: Context?): PermissionBuilder {
        // Each builder gets its own PermissionImpl, so closedDialogs is not shared between
        // builders.
        return PermissionBuilder(context).setICallback(PermissionImpl())
    }

    override fun hasAlwaysDenyPermission(context: Context?, vararg permissions: String): Boolean {
        return UrlNormalizer.hasAlwaysDeniedPermission(context, *permissions)
    }

    override fun isPermissionGranted(context: Context?, vararg permissions: String): Boolean {
        // PermissionImpl relies on this check both for its fast path and for its per-permission
        // filtering.
        return UrlNormalizer.hasPermissions(context, *permissions)
    }
}
