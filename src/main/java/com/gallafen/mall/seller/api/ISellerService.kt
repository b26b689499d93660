package com.gallafen.mall.seller.api

import androidx.annotation.Keep

/**
 * sell 模块对外暴露的服务接口
 * 其他模块通过 Axis 拿到实例后调用，无需关心实现细节
 */
@Keep
interface ISellerService {
    /**
     * 打开出售发布入口
     * @param gameId       游戏 ID
     * @param gameName     游戏名称
     * @param fromNewUserGuide 是否来自新手引导
     */
    suspend fun openPublishEntry(gameId: String,gameName: String, fromNewUserGuide: Boolean): SellerPublishEntryResult
}
