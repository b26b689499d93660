/*
 * Contract for permission work: building a request through with, checking granted and
 * always-denied states for any number of permissions, opening settings, and exposing a web bridge
 * handler.
 */
package com.gallafen.permission.api

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface IPermissionService {
    fun with(context: Context?): PermissionBuilder
    fun hasAlwaysDenyPermission(context: Context?, vararg permissions: String): Boolean
    fun isPermissionGranted(context: Context?, vararg permissions: String): Boolean
    fun gotoSetting(context: Activity?)
    fun getPermissionBridgeHandler(): BaseBridgeHandler
}
