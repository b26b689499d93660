package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * The security centre's real-person APIs (suspend form), posted at version 1.0 and answered
 * inside ClientResultDTO.
 */
interface SecurityRealPersonApiKtx {

    /** 开始实人编排 */
    @MtopPost("mtop.ieu.member.passport.security.startRealPerson")
    @ApiVersion("1.0")
    suspend fun startRealPerson(@RequestDo requestDTO: MtopApiRequestObject<StartRealPersonReqDTO>):
            ApiResponse<ClientResultDTO<StartRealPersonRespDTO>>

    /** 提交实人认证结果; only the outcome matters to the caller. */
    @MtopPost("mtop.ieu.member.passport.security.submitRealPerson")
    @ApiVersion("1.0")
    suspend fun submitRealPerson(@RequestDo requestDTO: MtopApiRequestObject<SubmitRealPersonReqDTO>):
            ApiResponse<ClientResultDTO<Any>>
}
