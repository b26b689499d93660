/*
 * Declares the home page's suspend Mtop POST calls: the coupon banner, the bubble floating layer,
 * one-key-sold view and close reports, the one-key-sold info fetch, the bottom popup config and
 * the account valuation query. Each call sends a RequestParams2 body and returns the payload
 * inside ApiResponse<ResResult<...>>, and every payload type is nullable, so callers must handle a
 * missing result. Calls whose body has a default (an empty built RequestParams2) can be made with
 * no arguments. Since every method is suspend, each must be called from a coroutine.
 */
package com.gallafen.mall.index.api

import com.gallafen.mall.bean.ResResult
import com.gallafen.mall.index.bean.VallaVanBannerDTO
import com.gallafen.mall.index.bean.SoldInfoResult
import com.gallafen.mall.index.bean.SoldValuationResult
import com.gallafen.mall.index.homebottom.HomeBottomConfig
import com.gallafen.mall.index.model.IndexBubble
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface IndexApi {

    /**
     * 获取券 banner 信息
     */
    @MtopPost(value = "mtop.jym.jymsell.item.homepage.querycouponbanner")
    @ApiVersion(value = "1.0")
    suspend fun getVallaVanBanner(
        @Body data: RequestParams2 = RequestParams2.newBuilder().build()
    ): ApiResponse<ResResult<VallaVanBannerDTO?>>

    /**
     * 首页泡泡
     */
    @MtopPost(value = "mtop.com.jym.layout.hsf.component.getHomeBubbleFloatingLayer")
    @ApiVersion(value = "1.0")
    suspend fun getIndexBubbleFloatingLayer(
        @Body data: RequestParams2
    ): ApiResponse<ResResult<MutableList<IndexBubble>?>>


    /**
     * Reports that the user has seen the one-key-sold entry; the response still carries a nullable
     * SoldInfoResult.
     */
    @MtopPost("mtop.com.jym.layout.hsf.home.reportUserViewOneKeySold")
    @ApiVersion("1.0")
    suspend fun reportUserViewOneKeySold(
        @Body data: RequestParams2
    ): ApiResponse<ResResult<SoldInfoResult?>>

    /**
     * Reports that the user closed the one-key-sold entry; the result is a nullable Boolean, so
     * null must be handled apart from false.
     */
    @MtopPost("mtop.com.jym.layout.hsf.home.reportUserCloseOneKeySold")
    @ApiVersion("1.0")
    suspend fun reportUserCloseOneKeySold(
        @Body data: RequestParams2
    ): ApiResponse<ResResult<Boolean?>>
    /**
     * Fetches one-key-sold info; its body defaults to an empty request, so it needs no arguments.
     */
    @MtopPost("mtop.com.jym.layout.hsf.home.getOneKeySoldInfoWithFatigue")
    @ApiVersion("1.0")
    suspend fun getOneKeySoldInfoWithFatigue(
        @Body data: RequestParams2  = RequestParams2.newBuilder().build(),
    ): ApiResponse<ResResult<SoldInfoResult?>>

    /**
     * 首页气泡消息接口
     */
    @MtopPost("mtop.jym.appserver.home.root.popup.config.get")
    @ApiVersion(value = "1.0")
    suspend fun getHomeBottomPopupConfig(
        @Body data: RequestParams2
    ): ApiResponse<ResResult<MutableList<HomeBottomConfig>?>>

    /**
     * 账号估值接口
     */
    @MtopPost("mtop.ecbp.item.center.accountvaluate.queryUserAuthAccountValuate")
    @ApiVersion(value = "1.0")
    suspend fun queryUserAuthAccountValuate(
        @Body data: RequestParams2  = RequestParams2.newBuilder().build()
    ): ApiResponse<ResResult<SoldValuationResult?>>

}
