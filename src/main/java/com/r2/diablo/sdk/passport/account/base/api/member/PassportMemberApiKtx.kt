/*
 * Declares eighteen suspend login calls of the member side, each an mtop POST that takes its
 * request DTO wrapped in MtopApiRequestObject and answers an ApiResponse around ClientResultDTO.
 * The interface holds no state and fixes no order among the calls, so any sequence between them is
 * kept by the callers. Two calls share one request type and one response type, so for them the
 * mtop string alone decides which server action runs.
 */
package com.r2.diablo.sdk.passport.account.base.api.member

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AfterBindFingerPrintReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ConnectLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetLoginCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetThirdPartyAuthInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByFingerReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LogoutReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SendSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.UnbindFingerPrintReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.BindFingerRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetThirdPartyAuthInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByFingerRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByLoginTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.SendSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.UnbindFingerPrintRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * Passport member (login) APIs. Every call posts to mtop API version 1.0 under
 * mtop.ieu.member.passport.login and unwraps the payload from ClientResultDTO.
 */
interface PassportMemberApiKtx {

    /**
     * The answer type AutoLoginRespDTO differs from the old-session and by-code variants further
     * down, which each have their own response DTO.
     */
    @MtopPost("mtop.ieu.member.passport.login.autoLogin")
    @ApiVersion("1.0")
    suspend fun autoLogin(@RequestDo request: MtopApiRequestObject<AutoLoginReqDTO>):
            ApiResponse<ClientResultDTO<AutoLoginRespDTO>>

    /**
     * The payload is a plain Boolean rather than a DTO, so the result carries only a yes or no
     * from the server.
     */
    @MtopPost("mtop.ieu.member.passport.login.logout")
    @ApiVersion("1.0")
    suspend fun logout(@RequestDo request: MtopApiRequestObject<LogoutReqDTO>):
            ApiResponse<ClientResultDTO<Boolean>>

    /**
     * A separate call from loginWithSmsCode, which has its own request type; this interface does
     * not link the two.
     */
    @MtopPost("mtop.ieu.member.passport.login.sendSmsCode")
    @ApiVersion("1.0")
    suspend fun sendSmsCode(@RequestDo request: MtopApiRequestObject<SendSmsCodeReqDTO>):
            ApiResponse<ClientResultDTO<SendSmsCodeRespDTO>>

    /**
     * The request type is named LoginByTokenReqDTO while the API and response use
     * LoginByLoginToken; the mtop string, not either name, selects the server action.
     */
    @MtopPost("mtop.ieu.member.passport.login.loginByLoginToken")
    @ApiVersion("1.0")
    suspend fun loginByLoginToken(@RequestDo request: MtopApiRequestObject<LoginByTokenReqDTO>):
            ApiResponse<ClientResultDTO<LoginByLoginTokenRespDTO>>

    /**
     * Answers LoginWithSmsCodeRespDTO, a type of its own rather than the shared LoginRespDTO used
     * by loginWithThirdParty.
     */
    @MtopPost("mtop.ieu.member.passport.login.loginWithSmsCode")
    @ApiVersion("1.0")
    suspend fun loginWithSmsCode(@RequestDo request: MtopApiRequestObject<LoginWithSmsCodeReqDTO>):
            ApiResponse<ClientResultDTO<LoginWithSmsCodeRespDTO>>

    /**
     * Sends a LoginWithAuthCodeReqDTO and answers LoginWithAuthCodeRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.login.loginWithAuthCode")
    @ApiVersion("1.0")
    suspend fun loginWithAuthCode(@RequestDo request: MtopApiRequestObject<LoginWithAuthCodeReqDTO>):
            ApiResponse<ClientResultDTO<LoginWithAuthCodeRespDTO>>

    /**
     * Like every call here it is pinned to API version 1.0, so a server-side version change needs
     * this annotation changed too.
     */
    @MtopPost("mtop.ieu.member.passport.login.loginByPassword")
    @ApiVersion("1.0")
    suspend fun loginByPassword(@RequestDo request: MtopApiRequestObject<LoginByPasswordReqDTO>):
            ApiResponse<ClientResultDTO<LoginByPasswordRespDTO>>

    /**
     * Takes the same AfterBindFingerPrintReqDTO and returns the same BindFingerRespDTO as
     * loginAfterBindFingerPrint; only the mtop string differs, so swapping the two strings changes
     * the server action with no compile error.
     */
    @MtopPost("mtop.ieu.member.passport.login.submitBindFingerPrint")
    @ApiVersion("1.0")
    suspend fun submitBindFingerPrint(@RequestDo request: MtopApiRequestObject<AfterBindFingerPrintReqDTO>):
            ApiResponse<ClientResultDTO<BindFingerRespDTO>>

    /**
     * Sends an UnbindFingerPrintReqDTO although the API is named closeBindFingerPrint; the answer
     * is UnbindFingerPrintRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.login.closeBindFingerPrint")
    @ApiVersion("1.0")
    suspend fun closeBindFingerPrint(@RequestDo request: MtopApiRequestObject<UnbindFingerPrintReqDTO>):
            ApiResponse<ClientResultDTO<UnbindFingerPrintRespDTO>>

    /**
     * The Kotlin and mtop names say biometric, while the request and response types are
     * LoginByFingerReqDTO and LoginByFingerRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.login.loginByBiometric")
    @ApiVersion("1.0")
    suspend fun loginByBiometric(@RequestDo request: MtopApiRequestObject<LoginByFingerReqDTO>):
            ApiResponse<ClientResultDTO<LoginByFingerRespDTO>>

    /**
     * Second user of AfterBindFingerPrintReqDTO and BindFingerRespDTO; see submitBindFingerPrint
     * for why the two API strings must stay distinct.
     */
    @MtopPost("mtop.ieu.member.passport.login.loginAfterBindFingerPrint")
    @ApiVersion("1.0")
    suspend fun loginAfterBindFingerPrint(@RequestDo request: MtopApiRequestObject<AfterBindFingerPrintReqDTO>):
            ApiResponse<ClientResultDTO<BindFingerRespDTO>>

    /**
     * Sends a ChangeLoginReqDTO and answers ChangeLoginRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.login.changeLogin")
    @ApiVersion("1.0")
    suspend fun changeLogin(@RequestDo request: MtopApiRequestObject<ChangeLoginReqDTO>):
            ApiResponse<ClientResultDTO<ChangeLoginRespDTO>>

    /**
     * The Kotlin and mtop names end in SessionId, while the DTOs are named AutoLoginByOldSession.
     */
    @MtopPost("mtop.ieu.member.passport.login.autoLoginByOldSessionId")
    @ApiVersion("1.0")
    suspend fun autoLoginByOldSessionId(@RequestDo request: MtopApiRequestObject<AutoLoginByOldSessionReqDTO>):
            ApiResponse<ClientResultDTO<AutoLoginByOldSessionRespDTO>>

    /**
     * A separate path from autoLogin, with its own request and response types.
     */
    @MtopPost("mtop.ieu.member.passport.login.autoLoginByCode")
    @ApiVersion("1.0")
    suspend fun autoLoginByCode(@RequestDo request: MtopApiRequestObject<AutoLoginByCodeReqDTO>):
            ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>>

    /**
     * This interface does not tie its answer to loginWithThirdParty; any use of it in that call is
     * arranged by the caller.
     */
    @MtopPost("mtop.ieu.member.passport.login.getThirdPartyAuthInfo")
    @ApiVersion("1.0")
    suspend fun getThirdPartyAuthInfo(@RequestDo request: MtopApiRequestObject<GetThirdPartyAuthInfoReqDTO>):
            ApiResponse<ClientResultDTO<GetThirdPartyAuthInfoRespDTO>>

    /**
     * Unlike the other login calls, its payload is the general LoginRespDTO rather than a type
     * named after this API.
     */
    @MtopPost("mtop.ieu.member.passport.login.loginWithThirdParty")
    @ApiVersion("1.0")
    suspend fun loginWithThirdParty(@RequestDo request: MtopApiRequestObject<LoginWithThirdPartyReqDTO>):
            ApiResponse<ClientResultDTO<LoginRespDTO>>

    /**
     * Sends a GetLoginCodeReqDTO and answers GetLoginCodeRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.login.getLoginCode")
    @ApiVersion("1.0")
    suspend fun getLoginCode(@RequestDo request: MtopApiRequestObject<GetLoginCodeReqDTO>):
            ApiResponse<ClientResultDTO<GetLoginCodeRespDTO>>

    /**
     * Sends a ConnectLoginReqDTO and answers ConnectLoginRespDTO.
     */
    @MtopPost("mtop.ieu.member.passport.login.connectLogin")
    @ApiVersion("1.0")
    suspend fun connectLogin(@RequestDo request: MtopApiRequestObject<ConnectLoginReqDTO>):
            ApiResponse<ClientResultDTO<ConnectLoginRespDTO>>
}
