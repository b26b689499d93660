/*
 * Declares three suspend Mtop POST endpoints, each at API version 1.0, for the local account
 * release flow: querying an index, starting a release and submitting it. Each takes its request
 * DTO wrapped in MtopApiRequestObject and returns an ApiResponse around a ClientResultDTO of the
 * matching response type. The methods share no state, and no call order is enforced here.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryReleaseLocalAccountIndexReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartReleaseLocalAccountReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitReleaseAccountReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryReleaseLocalAccountIndexRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartReleaseAccountRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitReleaseAccountRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * Holds only annotated signatures with no state, so one implementation can serve every caller.
 */
interface SecurityReleaseApiKtx {

    /**
     * The MtopPost string is the server API name and ApiVersion its version, so changing either
     * points the call at a different endpoint.
     */
    @MtopPost("mtop.ieu.member.passport.security.queryReleaseLocalAccountIndex")
    @ApiVersion("1.0")
    suspend fun queryReleaseLocalAccountIndex(@RequestDo requestDTO: MtopApiRequestObject<QueryReleaseLocalAccountIndexReqDTO>):
            ApiResponse<ClientResultDTO<QueryReleaseLocalAccountIndexRespDTO>>

    /**
     * The response type is StartReleaseAccountRespDTO, which lacks the Local in the request type's
     * name, so keep the two as declared.
     */
    @MtopPost("mtop.ieu.member.passport.security.startReleaseLocalAccount")
    @ApiVersion("1.0")
    suspend fun startReleaseLocalAccount(@RequestDo requestDTO: MtopApiRequestObject<StartReleaseLocalAccountReqDTO>):
            ApiResponse<ClientResultDTO<StartReleaseAccountRespDTO>>

    /**
     * Like the other two calls this is a suspend function and must be called from a coroutine.
     */
    @MtopPost("mtop.ieu.member.passport.security.submitReleaseAccount")
    @ApiVersion("1.0")
    suspend fun submitReleaseAccount(@RequestDo requestDTO: MtopApiRequestObject<SubmitReleaseAccountReqDTO>):
            ApiResponse<ClientResultDTO<SubmitReleaseAccountRespDTO>>

}
