package com.gallafen.mall.zhima

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.zhima.model.ZhimaAuthModel
import com.gallafen.mall.zhima.model.ZhimaCredit
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * 芝麻相关api
 */
internal interface ZhimaCreditApi {
    /**
     * 蚂蚁认证信息查询
     */
    @UseWua
    @ApiVersion("1.0")
    @MtopPost("mtop.jym.appserver.credit.zhima.v3.getZmCardInfo")
    suspend fun getZhimaCardInfo(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<ZhimaCredit>>


    /**
     * 芝麻信用协议签约信息
     */
    @UseWua
    @ApiVersion("1.1")
    @MtopPost("mtop.jym.appserver.credit.zhima.v3.getZmCreditAgreementSign")
    suspend fun getZhimaCreditAgreementSign(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<ZhimaAuthModel>>
}
