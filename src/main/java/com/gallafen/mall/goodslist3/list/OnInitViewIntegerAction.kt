package com.gallafen.mall.goodslist3.list

/**
 * Stateless singleton, so every caller shares one instance.
 */
object OnInitViewIntegerAction : ((Int?) -> Unit) {

    // Intentionally does nothing with the value
    override fun invoke(value: Int?) {
    }
}
