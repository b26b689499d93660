package com.gallafen.mall.goodslist3.menu

data class ResolvedFilterValue(
    val queryValue: String,
    val name: String
)
