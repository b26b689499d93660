/*
 * Turns a third-party OAuth token into a passport login. The request is built from the token and
 * platform and sent through safeApiCall. The response data is then tagged with a login type and
 * the scene type, turned into a JSON ticket and saved through the account member component.
 * Listener callbacks run on Dispatchers.Main, reporting success with user info rebuilt from the
 * saved ticket, or failure with the server's error or a fixed parse-error code.
 */
package com.r2.diablo.sdk.unified_account.oauth

import account.PassportAccount
import biometric.SafeExt
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.core.ktx.safeApiCall
import com.r2.diablo.sdk.passport.account.core.ktx.toQueryUserInfo
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Logs in with a third-party OAuth token, stores the returned login ticket and
 * reports the outcome to [listener] on the main thread.
 */
internal suspend fun handleLogin(
    token: String,
    platformConfig: PassportOauthInterface.OauthPlatformConfig,
    accessToken: String,
    safeExt: SafeExt,
    listener: PassportOauthInterface.OauthListener?,
    site: String,
    loginSceneType: String,
    map: Map<String, String>?
) {
    val reqDTO = LoginWithThirdPartyReqDTO()
    reqDTO.thirdPartyToken = token
    reqDTO.thirdPartyType = platformConfig.platform
    // An empty access token leaves loginExtInfo untouched, so the extra map is sent only when
    // there is a token to carry.
    if (accessToken.isNotEmpty()) {
        val loginExtInfo = linkedMapOf(
            "accessToken" to accessToken
        )
        reqDTO.loginExtInfo = loginExtInfo
    }
    // Runs the request off the main thread; a follow-up url is forwarded to the listener.
    val responseLogin = safeApiCall(reqDTO, { listener?.onNextUrl(it) }, safeExt) {
        IUnAccountDiablo.blockLogin(reqDTO = reqDTO)
    }

    // Error code and message are read before the success check so the fallback onFail at the end
    // can report them.
    val errorCode = responseLogin.getErrorCode()
    val errorMsg = responseLogin.getErrorMessage()
    if (responseLogin.isResultSuccess() && responseLogin?.getBody() != null) {
        val clientResultDTO = responseLogin.getBody()
        val dt = clientResultDTO?.data
        if (dt != null) {
            // The four listed platforms set their matching LoginType on dt before it is used; any
            // other platform keeps whatever loginType the response already carried.
            val loginResp: LoginRespDTO? = when (platformConfig) {
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_WECHAT -> {
                    dt.loginType = LoginType.THIRD_PARTY_WECHAT
                    clientResultDTO?.data
                }
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO -> {
                    dt.loginType = LoginType.THIRD_PARTY_TAOBAO
                    clientResultDTO?.data
                }
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY -> {
                    dt.loginType = LoginType.THIRD_PARTY_ALIPAY
                    clientResultDTO?.data
                }
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_QQ -> {
                    dt.loginType = LoginType.THIRD_PARTY_QQ
                    clientResultDTO?.data
                }
                else -> {
                    dt
                }
            }
            // The scene type passed in by the caller is written into the ticket, so it is saved
            // along with the login data.
            loginResp?.loginSceneType = loginSceneType
            PassportLogger.d("loginWithThirdParty oldUser")
            try {
                // Serializing and saving share this try, so a failure in either is reported as
                // LOGIN_PARSE_JSON_ERROR instead of the server's error.
                val loginTicket = JSONObject(JsonUtils.toJsonString(loginResp))
                PassportAccount.getInstance().memberComponent.saveLoginTicket(loginTicket)
                withContext(Dispatchers.Main) {
                    // User info is rebuilt from the saved ticket's JSON; if that parse fails,
                    // onSuccess still fires, but with null user info.
                    val queryUserInfo: QueryUserInfo? = try {
                        val data: LoginRespDTO = JsonUtils.parseBean(
                            loginTicket.toString(),
                            LoginRespDTO::class.java
                        )
                        data.toQueryUserInfo()
                    }catch (e:Exception){
                        null
                    }
                    listener?.onSuccess(queryUserInfo, site, map)
                }
                PassportLogger.d("loginWithThirdParty onSuccess saveLoginTicket")
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    listener?.onFail(site, "LOGIN_PARSE_JSON_ERROR", "loginTicket parse error")
                }
                PassportLogger.d("loginWithThirdParty onFail saveLoginTicket")
            }
            // Once data was present, the outcome has already been reported above, so the generic
            // failure below must not run.
            return
        }
    }
    // Reached when the call failed, the body was null, or the body had no data.
    PassportLogger.d("loginWithThirdParty is error response = $responseLogin")
    withContext(Dispatchers.Main) {
        listener?.onFail(site, errorCode, errorMsg)
    }
}
