package com.gallafen.mall.zhima

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * 芝麻认证相关api
 */
internal interface ZhimaAuthApi {
    /**
     * 蚂蚁个人 - 授权与签约（认证芝麻信息）/芝麻认证
     *
     * @return 芝麻信息授权信息
     */
    @NeedLogin
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.appserver.credit.zhima.v2.getZhiMaAuthInfo")
    suspend fun getZhimaAuthInfo(
        @Body data: RequestParams2 = RequestParams2.create().build()
    ): ApiResponse<DiabloDataResult<String>>

    /**
     * 查询芝麻信息
     *
     * @return 芝麻信息
     */
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    @MtopPost("mtop.jym.appserver.credit.zhima.v2.authQueryZhiMaCredit")
    suspend fun queryZhimaCredit(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<String>>

    /**
     * 获取用户支付宝账户名
     */
    @NeedLogin
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.appserver.credit.zhima.v2.getUserAlipayAccountName")
    suspend fun getUserAlipayAccountName(
        @Body data: RequestParams2 = RequestParams2.create().build()
    ): ApiResponse<DiabloDataResult<JSONObject>>
}
