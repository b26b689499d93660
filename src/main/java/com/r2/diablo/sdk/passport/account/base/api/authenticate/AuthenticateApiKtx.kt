package com.r2.diablo.sdk.passport.account.base.api.authenticate

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetCommonAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetMobileAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetCommonAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetMobileAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * The passport's identity-check (authenticate) APIs that the real-name and real-person flows call:
 * each posts its DTO to the named mtop API at version 1.0 and answers inside ClientResultDTO.
 */
interface AuthenticateApiKtx {

    /** The token that starts the real-person (face) check. */
    @MtopPost("mtop.ieu.member.passport.authenticate.getFastRealPersonVerifyToken")
    @ApiVersion("1.0")
    suspend fun getFastRealPersonVerifyToken(@RequestDo requestDTO: MtopApiRequestObject<GetFastRealPersonVerifyTokenReqDTO>):
            ApiResponse<ClientResultDTO<FastRealPersonVerifyTokenRespDTO>>

    /** The H5 page of a general identity check. */
    @MtopPost("mtop.ieu.member.passport.authenticate.getCommonAuthUrl")
    @ApiVersion("1.0")
    suspend fun getCommonAuthUrl(@RequestDo requestDTO: MtopApiRequestObject<GetCommonAuthUrlReqDTO>):
            ApiResponse<ClientResultDTO<GetCommonAuthUrlRespDTO>>

    /** The H5 page of an SMS identity check. */
    @MtopPost("mtop.ieu.member.passport.authenticate.getMobileAuthUrl")
    @ApiVersion("1.0")
    suspend fun getMobileAuthUrl(@RequestDo requestDTO: MtopApiRequestObject<GetMobileAuthUrlReqDTO>):
            ApiResponse<ClientResultDTO<GetMobileAuthUrlRespDTO>>
}
