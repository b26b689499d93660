/*
 * A closed set of one-shot list actions: a loaded result carrying the keyword and an optional
 * keyword type, a URL to open, and an empty case.
 */
package com.gallafen.mall.goodslist3.main

/**
 * 商品列表页一次性动作。
 */
sealed class GoodsListAction {

    /**
     * 商品列表加载成功后的动作。
     */
    data class GoodsLoaded(
        val keyword: String,
        val keywordType: String?,
    ) : GoodsListAction()

    data class OpenUrl(val url: String) : GoodsListAction()

    object Empty : GoodsListAction()
}
