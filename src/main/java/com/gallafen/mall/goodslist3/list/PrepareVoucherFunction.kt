/*
 * Wraps a bound reference to prepareVoucherRequest as a two-argument function. invoke casts the
 * stored receiver to the menu view model and forwards both arguments.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.GoodsListMenuViewModel3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity of 2, the owner class, the name and the JVM signature describe the referenced method
 * to Kotlin's reflection, and must match prepareVoucherRequest.
 */
class PrepareVoucherFunction(receiver: Any): FunctionReferenceImpl(
    2, receiver,
    GoodsListMenuViewModel3::class.java,
    "prepareVoucherRequest",
    "prepareVoucherRequest(Lcom/gallafen/mall/goodslist3/bean/GoodsListParams3;Z)Z",
    0
), (GoodsListParams3, Boolean) -> Boolean {
    override fun invoke(params: GoodsListParams3, add: Boolean): Boolean {
        return (this.receiver as GoodsListMenuViewModel3).prepareVoucherRequest(params, add)
    }
}
