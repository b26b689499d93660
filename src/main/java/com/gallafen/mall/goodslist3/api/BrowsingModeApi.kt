/*
 * Declares the two browsing-mode calls. Each is a suspend function that posts a RequestParams2
 * body to a version 1.0 operation. One returns the page info, and the other returns goods in a
 * GoodsSearchDeliverResult.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.browsingmode.BrowsingModeInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface BrowsingModeApi {
    //创建mtop接口请求
    @MtopPost("mtop.com.jym.layout.hsf.browse.getBrowseModePageInfo")
    @ApiVersion("1.0")
    suspend fun getBrowsingModePageInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<BrowsingModeInfo>>

    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getGoodsList")
    @ApiVersion("1.0")
    suspend fun getBrowsingModeGoodsPagingInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>>
}
