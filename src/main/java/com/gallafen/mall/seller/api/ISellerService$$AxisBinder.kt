/*
 * Supplies ISellerService through the Axis provider by building SellerServiceImpl, and reports
 * that class name as the provider point.
 */
package com.gallafen.mall.seller.api

import com.gallafen.mall.seller.SellerServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

/**
 * ISellerService 的 Axis 绑定器
 * 提供 SellerServiceImpl 作为实例
 */
class `ISellerService$$AxisBinder` : AxisProvider<ISellerService> {
    override fun buildAxisPoint(clazz: Class<ISellerService>?): ISellerService {
        // The clazz argument is unused; each call returns a new instance.
        return SellerServiceImpl()
    }
    override fun getAxisPointName(): String {
        return "com.gallafen.mall.seller.SellerServiceImpl"
    }
}
