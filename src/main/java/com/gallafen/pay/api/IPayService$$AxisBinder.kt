/*
 * Binds IPayService to PayService for the Axis provider: buildAxisPoint ignores its class argument
 * and constructs a new PayService on each call.
 */
package com.gallafen.pay.api

import com.gallafen.pay.PayService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IPayService$$AxisBinder` : AxisProvider<IPayService> {
    override fun buildAxisPoint(clazz: Class<IPayService>?): IPayService {
        return PayService()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.pay.PayService"
    }

}
