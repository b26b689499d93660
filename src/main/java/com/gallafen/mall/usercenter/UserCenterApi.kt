/*
 * Declares the user center MTOP endpoints as suspend functions that MtopServiceFactory.create
 * turns into a client. Each endpoint is a POST at API version 1.0 marked UseWua, and each returns
 * its payload wrapped in DiabloDataResult inside ApiResponse. Callers put request parameters into
 * a RequestParams2 body. Every method except getImUserList defaults that body to an empty built
 * instance.
 */
package com.gallafen.mall.usercenter

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.gallafen.mall.usercenter.model.UserCenterBizNumListResult
import com.gallafen.mall.usercenter.model.UserCenterResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2 as RequestParamsKtx
import response.ApiResponse

/**
 * Of these endpoints, only the two my-page calls carry NeedLogin; user detail, favorite exposure
 * and the IM user list do not.
 */
interface UserCenterApi {
    /**
     * Returns the my-page layout as UserCenterResult, and is callable with no arguments thanks to
     * the empty default body.
     */
    @MtopPost("mtop.jym.member.biz.user.getMyPageLayout")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun getMyPageLayout(@Body data: RequestParamsKtx = RequestParamsKtx.builder()
        .build()): ApiResponse<DiabloDataResult<UserCenterResult>>

    /**
     * Returns the biz data of the same page as UserCenterBizNumListResult, though the endpoint
     * name says BizData.
     */
    @MtopPost("mtop.jym.member.biz.user.getMyPageLayoutBizData")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun getMyPageLayoutBizNum(@Body data: RequestParamsKtx = RequestParamsKtx.builder()
        .build()): ApiResponse<DiabloDataResult<UserCenterBizNumListResult>>

    /**
     * 详细信息
     */
    @MtopPost("mtop.jym.appserver.user.userinfodetail.get")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getUserInfoDetail(@Body data: RequestParamsKtx = RequestParamsKtx.builder().build()):
            ApiResponse<DiabloDataResult<UserInfoDetail>>

    /**
     * 曝光收藏
     */
    @MtopPost("mtop.jym.member.biz.favorite.goods.exposure")
    @UseWua
    @ApiVersion("1.0")
    suspend fun goodsFavExposure(@Body data: RequestParamsKtx = RequestParamsKtx.builder().build()):
            ApiResponse<DiabloDataResult<Boolean>>

    /**
     * IM用户列表
     */
    @MtopPost("mtop.jym.imserver.im.userlist.get")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getImUserList(@Body data: RequestParamsKtx): ApiResponse<DiabloDataResult<List<IMUserInfo>?>>
}
