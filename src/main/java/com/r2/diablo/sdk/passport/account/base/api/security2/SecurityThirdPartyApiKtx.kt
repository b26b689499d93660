package com.r2.diablo.sdk.passport.account.base.api.security2

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * The security centre's third-party binding APIs (suspend form), posted at version 1.0 and
 * answered inside ClientResultDTO.
 */
interface SecurityThirdPartyApiKtx {

    /** 三方登录绑定-开始 */
    @MtopPost("mtop.ieu.member.passport.security.startBindThirdParty")
    @ApiVersion("1.0")
    suspend fun startBindThirdParty(@RequestDo requestDTO: MtopApiRequestObject<StartBindThirdPartyReqDTO>):
            ApiResponse<ClientResultDTO<StartBindThirdPartyRespDTO>>

    /** 三方登录绑定-结果上报 */
    @MtopPost("mtop.ieu.member.passport.security.submitBindThirdParty")
    @ApiVersion("1.0")
    suspend fun submitBindThirdParty(@RequestDo requestDTO: MtopApiRequestObject<SubmitBindThirdPartyReqDTO>):
            ApiResponse<ClientResultDTO<SubmitBindThirdPartyRespDTO>>
}
