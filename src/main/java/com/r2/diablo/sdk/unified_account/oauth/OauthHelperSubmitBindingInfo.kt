/*
 * Submits a third-party account binding with an auth code or access token taken from the map, and
 * reports the result to the optional listener. After the key check, the repository call gets the
 * token and both values, and its response decides between the success and failure callbacks. Each
 * callback and its log line run inside withContext(Dispatchers.Main), so the function itself can
 * be called from any dispatcher.
 */
package com.r2.diablo.sdk.unified_account.oauth

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import response.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun OauthHelper.submitBindingInfo(map: Map<String, Any>, token: String, listener: PassportOauthInterface.OauthListener?,
                                          oauthSite: String) {
    // Only one of the two keys has to be present; a map that has neither fails at once without a
    // repository call.
    if (!map.containsKey("authCode") && !map.containsKey("accessToken")) {
        withContext(Dispatchers.Main) {
            PassportLogger.info("submitBindingInfo onFail")
            listener?.onFail(oauthSite, "BINDING_AUTH_CODE_IS_NULL", "authCode is null")
        }
        return
    }
    // A missing key becomes an empty string, but a non-String value under the key makes the cast
    // throw.
    val authCode:String = (map.get("authCode") as String?)?: ""
    val accessToken:String = (map.get("accessToken") as String?)?: ""
    val response: ApiResponse<ClientResultDTO<SubmitBindThirdPartyRespDTO>>? = repository.submitBindThirdParty(
        token, authCode, accessToken
    )

    // orEmpty ensures onFail always gets non-null text, even when the response is null.
    val errorCode: String = response.getErrorCode().orEmpty()
    val errorMessage: String = response.getErrorMessage().orEmpty()
    // Binding only counts as successful when the response also carries bind data
    if (response.isResultSuccess() && response?.result?.data != null) {
        withContext(Dispatchers.Main) {
            PassportLogger.info("submitBindingInfo onSuccess")
            // The listener receives every map value as text, so a number 5 arrives as "5".
            listener?.onSuccess(null, oauthSite, map.mapValues { it.value.toString() })
        }
    } else {
        withContext(Dispatchers.Main) {
            PassportLogger.info("submitBindingInfo onFail ${response}")
            listener?.onFail(oauthSite, errorCode, errorMessage)
        }
    }
}
