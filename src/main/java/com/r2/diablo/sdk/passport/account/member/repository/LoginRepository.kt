/*
 * Sends each login, logout, fingerprint-binding and configuration call to either the member API or
 * the config API obtained from CloudGameApi, and returns the ApiResponse unchanged to the
 * suspending caller. Most methods wrap the caller's request DTO in an MtopApiRequestObject as is.
 * A few build the DTO themselves from a single argument, and the two fingerprint-binding methods
 * overwrite authData before sending. The repository keeps no state beyond the two lazily created
 * API handles, so calls can come in any order, and no method inspects the server's result. The
 * CommonStepBaseReqDTO overload of autoLoginByCode and the two one-line delegates at the end go
 * through the earlier methods rather than calling the APIs directly.
 */
package com.r2.diablo.sdk.passport.account.member.repository

import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppAreaConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.config.AppInitConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AfterBindFingerPrintReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import biometric.SafeExt
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByFingerReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LogoutReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SendSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SimLoginConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.UnbindFingerPrintReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.BindFingerRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByFingerRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByLoginTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.SendSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.SimLoginConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.UnbindFingerPrintRespDTO
import com.r2.diablo.sdk.passport.account.base.api.init.PassportConfigApiKtx
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.member.viewmodel.createAuthData
import com.r2.diablo.sdk.passport.account.member.viewmodel.encryptAuthData
import api.CloudGameApi
import response.ApiResponse

class LoginRepository {

    /**
     * Fetched from CloudGameApi only on the first call to getMemberApi. Kotlin's default
     * synchronized lazy mode makes concurrent first calls initialize it once per repository
     * instance.
     */
    private val mLoginApiService by lazy { CloudGameApi.getPassportMemberApi() }

    /**
     * Same lazy pattern for the configuration API, used only by the four config query methods.
     */
    private val mConfigApiService by lazy { CloudGameApi.getPassportConfigApi() }

    /**
     * Every member-API method goes through this getter, so the member handle is created at the
     * first login-related call, not when the repository is constructed.
     */
    private fun getMemberApi(): PassportMemberApiKtx = mLoginApiService

    private fun getConfigApi(): PassportConfigApiKtx = mConfigApiService

    // 自动登录
    suspend fun autoLogin(
        reqDTO: AutoLoginReqDTO
    ): ApiResponse<ClientResultDTO<AutoLoginRespDTO>> {
        return getMemberApi().autoLogin(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 登出
    suspend fun logout(
        isActive: Boolean
    ): ApiResponse<ClientResultDTO<Boolean>> {
        // Builds a fresh LogoutReqDTO on each call and sets only isActive; every other field keeps
        // the value its constructor gives it.
        return getMemberApi().logout(
            request = MtopApiRequestObject(LogoutReqDTO().apply {
                this.isActive = isActive
            })
        )
    }

    // 查询 APP 初始化配置
    suspend fun queryAppInitConfig(): ApiResponse<ClientResultDTO<AppInitConfigRespDTO>> {
        return getConfigApi().queryAppInitConfig(
            request = MtopApiRequestObject(AppInitConfigReqDTO())
        )
    }

    suspend fun querySimLoginConfigByPhone(
        phone: String,
    ): ApiResponse<ClientResultDTO<SimLoginConfigRespDTO>> {
        // Same endpoint as querySimLoginConfigByFingerprint; only desensitizationMobile is set
        // here, so isFingerPrintLogin keeps its constructed value.
        return getConfigApi().querySimLoginConfig(
            request = MtopApiRequestObject(SimLoginConfigReqDTO().apply {
                desensitizationMobile = phone
            })
        )
    }

    suspend fun querySimLoginConfigByFingerprint(): ApiResponse<ClientResultDTO<SimLoginConfigRespDTO>> {
        // Sets only isFingerPrintLogin and leaves desensitizationMobile as constructed; otherwise
        // identical to the phone variant.
        return getConfigApi().querySimLoginConfig(
            request = MtopApiRequestObject(SimLoginConfigReqDTO().apply {
                isFingerPrintLogin = true
            })
        )
    }

    // 发送登录短信验证码
    suspend fun sendSmsCode(
        reqDTO: SendSmsCodeReqDTO
    ): ApiResponse<ClientResultDTO<SendSmsCodeRespDTO>> {
        return getMemberApi().sendSmsCode(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 基于一键登录令牌的登录
    suspend fun loginByLoginToken(
        reqDTO: LoginByTokenReqDTO
    ): ApiResponse<ClientResultDTO<LoginByLoginTokenRespDTO>> {
        return getMemberApi().loginByLoginToken(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 基于短信验证码的登录
    suspend fun loginWithSmsCode(
        reqDTO: LoginWithSmsCodeReqDTO
    ): ApiResponse<ClientResultDTO<LoginWithSmsCodeRespDTO>> {
        return getMemberApi().loginWithSmsCode(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 基于授权码的登录
    suspend fun loginWithAuthCode(
        reqDTO: LoginWithAuthCodeReqDTO
    ): ApiResponse<ClientResultDTO<LoginWithAuthCodeRespDTO>> {
        return getMemberApi().loginWithAuthCode(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 密码登录
    suspend fun loginByPassword(
        reqDTO: LoginByPasswordReqDTO
    ): ApiResponse<ClientResultDTO<LoginByPasswordRespDTO>> {
        return getMemberApi().loginByPassword(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 绑定生物信息接口
    suspend fun submitBindFingerPrint(
        reqDTO: AfterBindFingerPrintReqDTO
    ): ApiResponse<ClientResultDTO<BindFingerRespDTO>> {
        // 生成并加密认证数据，失败时置空
        reqDTO.authData = try {
            // createAuthData is called with null and its result is encrypted. An Exception from
            // either step is caught, so the bind request is still sent. Any value the caller had
            // placed in authData is overwritten either way.
            val authData = createAuthData(null)
            encryptAuthData(authData)
        } catch (e: Exception) {
            ""
        }
        // reqDTO was mutated in place before being wrapped, so the caller's object still holds the
        // new authData after this call returns.
        return getMemberApi().submitBindFingerPrint(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 解除绑定生物信息
    suspend fun closeBindFingerPrint(): ApiResponse<ClientResultDTO<UnbindFingerPrintRespDTO>> {
        // Takes no input and sends a newly built UnbindFingerPrintReqDTO; closeBiometricLogin
        // below is only an alias for this method.
        return getMemberApi().closeBindFingerPrint(
            request = MtopApiRequestObject(UnbindFingerPrintReqDTO())
        )
    }

    // 基于生物信息的登录
    suspend fun loginByBiometric(
        reqDTO: LoginByFingerReqDTO
    ): ApiResponse<ClientResultDTO<LoginByFingerRespDTO>> {
        return getMemberApi().loginByBiometric(
            request = MtopApiRequestObject(reqDTO)
        )
    }
    /**
     * Prepares authData exactly as submitBindFingerPrint does, but posts to
     * loginAfterBindFingerPrint. The two copies are separate, so a change to one does not reach
     * the other.
     */
    suspend fun loginAfterBindFingerPrint(
        reqDTO: AfterBindFingerPrintReqDTO
    ): ApiResponse<ClientResultDTO<BindFingerRespDTO>> {
        // 生成并加密认证数据，失败时置空
        reqDTO.authData = try {
            val authData = createAuthData(null)
            encryptAuthData(authData)
        } catch (e: Exception) {
            ""
        }
        return getMemberApi().loginAfterBindFingerPrint(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 查询 APP 区号配置
    suspend fun queryAppAreaConfig(): ApiResponse<ClientResultDTO<AppAreaConfigRespDTO>> {
        return getConfigApi().queryAppAreaCodeConfig(
            request = MtopApiRequestObject(AppAreaConfigReqDTO())
        )
    }

    // 切换登录
    suspend fun changeLogin(
        reqDTO: ChangeLoginReqDTO
    ): ApiResponse<ClientResultDTO<ChangeLoginRespDTO>> {
        return getMemberApi().changeLogin(
            request = MtopApiRequestObject(reqDTO)
        )
    }

    // 基于旧 SID 快速登录
    suspend fun autoLoginByOldSession(
        reqDTO: AutoLoginByOldSessionReqDTO
    ): ApiResponse<ClientResultDTO<AutoLoginByOldSessionRespDTO>> {
        // The API method is named autoLoginByOldSessionId; the DTO is passed through unchanged.
        return getMemberApi().autoLoginByOldSessionId(
            request = MtopApiRequestObject(reqDTO)
        )
    }


    // 基于验证码的自动登录
    suspend fun autoLoginByCode(
        reqDTO: MtopApiRequestObject<AutoLoginByCodeReqDTO>
    ): ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>> {
        // Takes an already wrapped MtopApiRequestObject and forwards it as is; the
        // CommonStepBaseReqDTO overload builds the wrapper and then calls this one.
        return getMemberApi().autoLoginByCode(
            request = reqDTO
        )
    }

    /**
     * 基于验证码的自动登录, from the request DTO that the caller has filled (connect code, scene).
     * safeExt is the caller's loading state; it is not sent.
     */
    suspend fun autoLoginByCode(
        reqDTO: CommonStepBaseReqDTO,
        safeExt: SafeExt?
    ): ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>> {
        // Kotlin picks the single-argument overload because the argument is an
        // MtopApiRequestObject. The as cast throws ClassCastException before any request is made
        // if reqDTO is any other CommonStepBaseReqDTO subtype. changeLoginMigrate reaches here
        // with safeExt null and has the same requirement.
        return autoLoginByCode(MtopApiRequestObject(reqDTO as AutoLoginByCodeReqDTO))
    }

    /** 切换登录时旧会话的迁移: the same code login with the target session as the code. */
    suspend fun changeLoginMigrate(
        reqDTO: CommonStepBaseReqDTO
    ): ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>> = autoLoginByCode(reqDTO, null)

    /** 关闭生物识别登录 */
    suspend fun closeBiometricLogin(): ApiResponse<ClientResultDTO<UnbindFingerPrintRespDTO>> =
        closeBindFingerPrint()
}
