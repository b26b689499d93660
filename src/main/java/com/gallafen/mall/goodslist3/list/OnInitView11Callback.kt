package com.gallafen.mall.goodslist3.list

/**
 * A single stateless instance, shared by every caller.
 */
object OnInitView11Callback : (Int?) -> Unit {
    override fun invoke(it: Int?) {
        // The emitted value is ignored.
    }
}
