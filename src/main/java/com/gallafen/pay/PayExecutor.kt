/*
 * Generic contract for running a payment with one IPayInfo subtype, reporting results through a
 * nullable IPayCallback.
 */
package com.gallafen.pay

import android.app.Activity
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.IPayInfo

interface PayExecutor<T : IPayInfo> {
    fun pay(activity: Activity? = null, orderId: String?, payInfo: T, extInfoStr: String?, payCallback: IPayCallback?, from: String?)
}
