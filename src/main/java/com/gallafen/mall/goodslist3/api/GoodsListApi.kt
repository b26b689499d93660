/*
 * Declares the goods-list calls: the main search, hot-key and prediction lookups, subscription
 * cancel, list and push-config update, and the two getLess operations. Every method is a suspend
 * function marked @UseWua at version 1.0 that posts a RequestParams2 body. Most wrap their data in
 * DiabloDataResult, while loadRecommend and queryPrediction put their data directly inside
 * ApiResponse.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendSubscribe
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.LessEmptyRecommendResult
import com.gallafen.mall.goodslist3.bean.RecommendResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface GoodsListApi {
    //创建mtop接口请求
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getGoodsList")
    suspend fun goodsListCommonSearch(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>>


    /**
     * RecommendResult comes straight inside ApiResponse, with no DiabloDataResult layer like the
     * search calls have.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.appserver.goods.search.hotkey.v2")
    suspend fun loadRecommend(@Body data: RequestParams2): ApiResponse<RecommendResult>

    /**
     * The result is a bare String inside ApiResponse, again without a DiabloDataResult wrapper.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.appserver.goods.search.queryPrediction.v2")
    suspend fun queryPrediction(@Body data: RequestParams2): ApiResponse<String>

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.subscribe.cancel")
    suspend fun deleteSubscribe(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.subscribe.list")
    suspend fun getGoodsSubscribeList(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsPriceTrendSubscribe>>

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.subscribe.update.pushconfig")
    suspend fun updateSubscribePushConfig(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * This returns the same GoodsSearchDeliverResult as goodsListCommonSearch, so code that reads
     * one result type can read either call.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getLessGoodsList")
    suspend fun lessEmptyResult(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>>

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getLessRecommendKeyword")
    suspend fun loadLessEmptyRecommendSearch(@Body data: RequestParams2): ApiResponse<DiabloDataResult<LessEmptyRecommendResult>>
}
