package com.gallafen.mall.goodslist3.guide

/**
 * Pure geometry result for the goods-list guide page.
 *
 * Positions and sizes are in pixels.
 */
data class GoodsListGuideLayout(
    val scale: Float,
    val titleLeft: Int,
    val titleTop: Int,
    val titleWidth: Int,
    val titleHeight: Int,
    val exampleLeft: Int,
    val exampleTop: Int,
    val exampleWidth: Int,
    val exampleHeight: Int,
    val actionLeft: Int,
    val actionTop: Int,
    val actionWidth: Int,
    val actionHeight: Int
)
