package com.r2.diablo.sdk.passport.account.base.api.security2

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * The security centre's real-name APIs (suspend form): each posts its DTO to the named mtop API at
 * version 1.0 and answers inside ClientResultDTO.
 */
interface SecurityRealNameApiKtx {

    /** 查找实名信息 */
    @MtopPost("mtop.ieu.member.passport.security.findRealName")
    @ApiVersion("1.0")
    suspend fun findRealName(@RequestDo requestDTO: MtopApiRequestObject<FindRealNameReqDTO>):
            ApiResponse<ClientResultDTO<FindRealNameRespDTO>>

    /** 实人认证结果同步 */
    @MtopPost("mtop.ieu.member.passport.security.queryRPVerifyToken")
    @ApiVersion("1.0")
    suspend fun queryRPVerifyToken(@RequestDo requestDTO: MtopApiRequestObject<QueryRPVerifyTokenReqDTO>):
            ApiResponse<ClientResultDTO<QueryRPVerifyTokenRespDTO>>

    /** 申请新实名-开始 */
    @MtopPost("mtop.ieu.member.passport.security.startApplyRealName")
    @ApiVersion("1.0")
    suspend fun startApplyRealName(@RequestDo requestDTO: MtopApiRequestObject<StartApplyRealNameReqDTO>):
            ApiResponse<ClientResultDTO<StartApplyRealNameRespDTO>>

    /** 变更实名-开始 */
    @MtopPost("mtop.ieu.member.passport.security.startUpdateRealName")
    @ApiVersion("1.0")
    suspend fun startUpdateRealName(@RequestDo requestDTO: MtopApiRequestObject<StartUpdateRealNameReqDTO>):
            ApiResponse<ClientResultDTO<StartUpdateRealNameRespDTO>>
}
