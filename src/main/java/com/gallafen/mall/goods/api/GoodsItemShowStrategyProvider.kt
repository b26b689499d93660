/*
 * A single method hands out a GoodsItemShowStrategy to callers.
 */
package com.gallafen.mall.goods.api

/**
 * 策略能力的提供者
 */
interface GoodsItemShowStrategyProvider {
    fun providesGoodsItemShowStrategy(): GoodsItemShowStrategy
}
