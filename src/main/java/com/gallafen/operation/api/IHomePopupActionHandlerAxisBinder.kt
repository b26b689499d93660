/*
 * Binds the IHomePopupActionHandler contract to HomePopupCouponHandler, building a new instance on
 * every buildAxisPoint call.
 */
package com.gallafen.operation.api

import com.gallafen.mall.benefit.popup.HomePopupCouponHandler
import com.r2.diablo.arch.componnent.axis.AxisProvider

/**
 * 定义 axisContract 与 AxisProvider 的绑定关系
 */
class `IHomePopupActionHandler$$AxisBinder`: AxisProvider<IHomePopupActionHandler> {
    override fun buildAxisPoint(c: Class<IHomePopupActionHandler>): IHomePopupActionHandler {
        return HomePopupCouponHandler()
    }

    override fun getAxisPointName(): String {
        // This name must match the class built in buildAxisPoint, so both lines change together.
        return "com.gallafen.mall.benefit.popup.HomePopupCouponHandler"
    }

}
