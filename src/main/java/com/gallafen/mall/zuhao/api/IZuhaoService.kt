/*
 * Declares the zuhao service contract: a web bridge handler and a DorriLio launcher taking an
 * optional order id.
 */
package com.gallafen.mall.zuhao.api

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface IZuhaoService {

    fun getZuhaoBridgeHandler(): BaseBridgeHandler

    fun startDorriLio(lifecycleOwner: LifecycleOwner, bizOrderId: String?)

}
