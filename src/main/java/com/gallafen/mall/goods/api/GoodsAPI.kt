/*
 * Declares three suspend mtop POST calls for goods data, each taking a RequestParams2 body and
 * returning an ApiResponse that wraps a DiabloDataResult, so they must be called from a coroutine.
 * All three carry ApiVersion 1.0 and UseWua.
 */
package com.gallafen.mall.goods.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.bean.ReportDetailResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * Methods are declared only; requests are built from their annotations, and getChatTopMelteVioInfo
 * hits getGoodsByGoodsId to return a GoodsListBean.
 */
interface GoodsAPI {

    /**
     * 获取商品举报审核详情
     *
     * @param data 请求参数
     * @return 审核详情数据
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.appserver.hsf.dx.GoodsHsfService.verificationReport")
    suspend fun getReportDetail(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<ReportDetailResult>>

    /**
     * 获取商品管理地址
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.goods.core.getGoodsMangerUrl")
    suspend fun getGoodsManagerUrl(@Body data: RequestParams2): ApiResponse<DiabloDataResult<String>>

    /**
     * 获取置顶商品信息
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.goods.core.getGoodsByGoodsId")
    suspend fun getChatTopMelteVioInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsListBean>>
}
