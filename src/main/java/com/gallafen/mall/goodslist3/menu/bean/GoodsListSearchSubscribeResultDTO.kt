/*
 * Carries a subscribe call's outcome; every field stays null until assigned.
 */
package com.gallafen.mall.goodslist3.menu.bean

/**
 * 调用subscribe接口返回的结果
 */
class GoodsListSearchSubscribeResultDTO{
    /**
     * Null means unset, unlike false.
     */
    var success: Boolean? = null
    //已经收藏的个数
    var subscribedSize: Int? = null
    //限制的收藏数
    var subscribeLimit: Int? = null
    var message: String? = null
}
