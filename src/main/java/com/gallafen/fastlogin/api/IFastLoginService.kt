/*
 * Contract for supplying two WebView bridge handlers; either getter may return null when no
 * handler is available.
 */
package com.gallafen.fastlogin.api

import androidx.annotation.Keep

import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * 提供各类（GFTG+VMOS）的WebView JSBridge, 实现登录逻辑一键登录
 */
@Keep
interface IFastLoginService {

    fun getVMOSHandler(): BaseBridgeHandler?

    fun getGFTGHandler(): BaseBridgeHandler?
}
