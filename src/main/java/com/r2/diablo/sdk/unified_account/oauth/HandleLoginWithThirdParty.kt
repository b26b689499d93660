/*
 * Logs a user in with a third-party token and reports the result to an optional listener. The
 * request is sent through safeApiCall on the IO dispatcher, and listener callbacks are made on the
 * Main dispatcher. If the response succeeds and has data, that data gets a LoginType for the four
 * known platforms and the scene type, is serialized to JSON, and is saved as the login ticket. The
 * same JSON is then parsed into the user passed to onSuccess. A failed serialize or save becomes
 * onFail with LOGIN_PARSE_JSON_ERROR, and any other response passes the server's error code and
 * message on.
 */
package com.r2.diablo.sdk.unified_account.oauth

import account.PassportAccount
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.errorCode
import com.r2.diablo.sdk.passport.account.core.ktx.errorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.core.ktx.toQueryInfo
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import biometric.SafeExt

/**
 * 三方平台 登录
 */
internal suspend fun handleLoginWithThirdParty(
    token: String, platform: PassportOauthInterface.OauthPlatformConfig,
    accessToken: String, safeExt: SafeExt,
    listener: PassportOauthInterface.OauthListener?, site: String,
    loginSceneType: String,
    oauthToken: Map<String, String>?,
) {
    val request = LoginWithThirdPartyReqDTO()
    request.thirdPartyToken = token
    request.thirdPartyType = platform.platform

    // loginExtInfo is set only when an access token is given; with an empty string the request
    // carries just the third-party token and platform type.
    if (accessToken.isNotEmpty()) {
        val accessTokenMap = mutableMapOf<String, String>()
        accessTokenMap["accessToken"] = accessToken
        request.loginExtInfo = accessTokenMap
    }
    // Any URL that safeApiCall hands to next is passed straight to listener.onNextUrl.
    val response = withContext(Dispatchers.IO) {
        safeApiCall(
            request = request,
            next = { next ->
                listener?.onNextUrl(next)
            },
            safeExt
        )
    }
    val errorCode = response.errorCode()
    val errorMessage = response.errorMessage()
    // Success needs both isSuccess and non-null data, so a successful response with no data goes
    // to the error branch.
    val loginWithThirdPartyRespDTO = response?.result?.data
    when {
        response.isSuccess() && loginWithThirdPartyRespDTO != null -> {
            // Platforms other than these four keep whatever loginType the response already had.
            when (platform) {
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY -> loginWithThirdPartyRespDTO.loginType =
                    LoginType.THIRD_PARTY_ALIPAY
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO -> loginWithThirdPartyRespDTO.loginType =
                    LoginType.THIRD_PARTY_TAOBAO
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_WECHAT -> loginWithThirdPartyRespDTO.loginType =
                    LoginType.THIRD_PARTY_WECHAT
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_QQ -> loginWithThirdPartyRespDTO.loginType =
                    LoginType.THIRD_PARTY_QQ
                else -> {}
            }
            loginWithThirdPartyRespDTO.loginSceneType = loginSceneType
            PassportLogger.debug("loginWithThirdParty oldUser")
            try {
                // This one JSON object is both the saved ticket and the source of the user object,
                // so both see the same fields.
                val jsonObject = JSONObject(JsonUtils.serialize(loginWithThirdPartyRespDTO))
                // The ticket is saved before onSuccess runs on Main, so a save error reports only
                // onFail.
                PassportAccount.getInstance().memberComponent.saveLoginTicket(jsonObject)
                PassportLogger.debug("loginWithThirdParty onSuccess saveLoginTicket $jsonObject")
                withContext(Dispatchers.Main) {
                    // If parsing the user fails, the error is swallowed and onSuccess still runs
                    // with a null user.
                    val user =
                        try {
                            val loginBasicDTO = JsonUtils.parseBean(
                                jsonObject.toString(),
                                LoginRespDTO::class.java
                            )
                            loginBasicDTO.toQueryInfo()
                        } catch (e: Exception) {
                            null
                        }
                    // An exception thrown by onSuccess itself passes out of withContext to the
                    // outer catch, which then also calls onFail.
                    listener?.onSuccess(user, site, oauthToken)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    // The code sent here is fixed, and the exception's own message is only printed
                    // by printStackTrace.
                    listener?.onFail(
                        site,
                        "LOGIN_PARSE_JSON_ERROR",
                        "loginTicket parse error"
                    )
                }
                PassportLogger.debug("loginWithThirdParty onFail saveLoginTicket")
            }
        }
        else -> {
            // The whole response object, including a null one, is written to the debug log.
            PassportLogger.debug(
                "loginWithThirdParty is error response = $response"
            )
            /**
             * 这个错误，也需要回调给外界；
             */
            withContext(Dispatchers.Main) {
                listener?.onFail(site, errorCode, errorMessage)
            }
        }
    }
}
