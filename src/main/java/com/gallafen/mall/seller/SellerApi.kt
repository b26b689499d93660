package com.gallafen.mall.seller

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.seller.bean.RecycleExpiredResult
import com.gallafen.mall.seller.bean.SellerGameResult
import com.gallafen.mall.seller.bean.SellerPublishItemWithBanner
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * 卖家接口：发布品相关
 */
interface SellerApi {

    /**
     * 查询回收到期商品卡片
     */
    @MtopPost("mtop.jym.jymsell.item.recycle.queryrecycleexpireditemcard")
    @UseWua
    @ApiVersion("1.0")
    suspend fun queryRecycleExpiredItemCard(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<RecycleExpiredResult>>

    /**
     * 获取卖家游戏列表
     */
    @MtopPost("mtop.jym.jymgoods.goods.publish.getSellerGameList")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getSellerGameList(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<SellerGameResult>>

    /**
     * 获取商品发布Banner信息
     */
    @MtopPost("mtop.jym.jymgoods.goods.publish.getItemPublishBannerInfo")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getItemPublishBannerInfo(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<SellerPublishItemWithBanner>>
}
