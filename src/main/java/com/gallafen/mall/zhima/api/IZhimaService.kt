/*
 * Declares the Zhima auth entry points: three report their outcome through an AuthCallback, while
 * startZhimaAuthV3 takes cancel and return URLs instead.
 */
package com.gallafen.mall.zhima.api

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface IZhimaService {
    /**
     * The result is nullable, so callers must handle a missing handler.
     */
    fun getBridgeHandler(): BaseBridgeHandler?
    fun startZhimaAuth(activity: FragmentActivity, callback: AuthCallback)
    fun openZhimaAuthV3Page(activity: FragmentActivity, uid: String?, callback: AuthCallback)
    fun startZhimaAuthV3(activity: FragmentActivity, cancelUrl: String, returnUrl: String)
    fun zhimaAuthByAuthInfo(activity: FragmentActivity, authInfo: String, callback: AuthCallback)
}
