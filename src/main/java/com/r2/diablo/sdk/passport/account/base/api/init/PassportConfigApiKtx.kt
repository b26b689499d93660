/*
 * Declares three suspend calls that the mtop-retrofit client turns into requests for the login
 * page's setup data. Each takes its request DTO wrapped in MtopApiRequestObject as the @RequestDo
 * argument and answers an ApiResponse around the ClientResultDTO. The calls share no state and
 * need no fixed order, so a caller inside a coroutine may issue them separately or together.
 */
package com.r2.diablo.sdk.passport.account.base.api.init

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppAreaConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppInitConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SimLoginConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.SimLoginConfigRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * Passport configuration APIs (login page setup). Every call posts to mtop API version 1.0 under
 * mtop.ieu.member.passport.config and unwraps the payload from ClientResultDTO.
 */
interface PassportConfigApiKtx {

    /**
     * Answers the app's init configuration as AppInitConfigRespDTO; the mtop string must match the
     * server's API name exactly, while the Kotlin method name is only the local handle.
     */
    @MtopPost("mtop.ieu.member.passport.config.queryAppInitConfig")
    @ApiVersion("1.0")
    suspend fun queryAppInitConfig(@RequestDo request: MtopApiRequestObject<AppInitConfigReqDTO>):
            ApiResponse<ClientResultDTO<AppInitConfigRespDTO>>

    /**
     * Sends a SimLoginConfigReqDTO and answers SimLoginConfigRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.config.querySimLoginConfig")
    @ApiVersion("1.0")
    suspend fun querySimLoginConfig(@RequestDo request: MtopApiRequestObject<SimLoginConfigReqDTO>):
            ApiResponse<ClientResultDTO<SimLoginConfigRespDTO>>

    /**
     * Sends an AppAreaConfigReqDTO and answers AppAreaConfigRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.config.queryAppAreaCodeConfig")
    @ApiVersion("1.0")
    suspend fun queryAppAreaCodeConfig(@RequestDo request: MtopApiRequestObject<AppAreaConfigReqDTO>):
            ApiResponse<ClientResultDTO<AppAreaConfigRespDTO>>
}
