/*
 * Declares a suspend MTOP POST call, version 1.0, that sends RequestParams2 as the body and
 * returns an ApiResponse wrapping DiabloDataResult<CouponReceiveResult>, so it must be called from
 * a coroutine.
 */
package com.gallafen.mall.benefit.popup

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * 发券接口
 */
interface IssueBenefitApi {

    @MtopPost("mtop.com.jym.layout.hsf.home.issueuserbenefit")
    @ApiVersion("1.0")
    suspend fun issueBenefit(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<CouponReceiveResult>>
}
