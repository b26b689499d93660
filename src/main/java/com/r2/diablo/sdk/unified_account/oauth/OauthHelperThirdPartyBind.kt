/*
 * Binds a third-party account through a suspend flow. It first asks the repository to start a bind
 * for the platform. If the reply carries no next URL, it binds right away with the returned
 * security token. Otherwise it opens a secure web page and waits for that page to hand back a
 * token. Both token paths end in OauthHelper.handleBinding on the main dispatcher, and each
 * failure found here goes to listener.onFail there.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.core.safe.PassportSafeWebFragment
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

/**
 * 第三方绑定 - 通用流程
 */
internal suspend fun thirdPartyBind(
    platformConfig: PassportOauthInterface.OauthPlatformConfig,
    listener: PassportOauthInterface.OauthListener?,
    oauthSite: String,
    activity: Activity,
    params: Map<String, String?>,
    spmb: String,
    pageStyle: String,
    form: String,
    gameId: String?
) {
    val resp = OauthHelper.repository.startBindThirdParty(platformConfig.platform)
    // First step
    val errorCode = resp.getErrorCode()
    // The code and message are read before the success check so the final else branch can report
    // them.
    val errorMsg = resp.getErrorMessage()
    val clientResult = resp?.data
    val bindThirdPartyRespDTO = clientResult?.data
    // A successful reply with a null data object still counts as a failure and reports the reply's
    // own code and message.
    if (resp.isResultSuccess() && bindThirdPartyRespDTO != null) {
        // Second step
        if (TextUtils.isEmpty(bindThirdPartyRespDTO.nextUrl)) {
            // A null token becomes an empty string and is passed on unchecked.
            val token = bindThirdPartyRespDTO.securityToken ?: ""
            // Third step: bind with the security token
            withContext(Dispatchers.Main) {
                // Null parameter values and a null gameId are sent as empty strings, because
                // handleBinding takes non-null values.
                OauthHelper.handleBinding(
                    activity,
                    oauthSite,
                    platformConfig,
                    token,
                    params.mapValues { it.value.orEmpty() },
                    listener,
                    spmb, pageStyle, form, gameId ?: ""
                )
            }
        } else {
            // h5
            val nextUrl = bindThirdPartyRespDTO.nextUrl ?: ""
            // The listener learns the URL before the page opens.
            listener?.onNextUrl(nextUrl)
            val bundle = BundleBuilder().apply {
                putString("url", nextUrl)
                putString(
                    "passport_container_fragment_name",
                    PassportSafeWebFragment::class.java.name
                )
                putBoolean("isNeedLoading", true)
            }.create()
            // Suspends until the callback resumes with the page's result Bundle, which may be
            // null.
            val fragResult =
                suspendCoroutine<Bundle?> {
                    PassportEntry.navigation(
                        PassportSafeWebFragment::class.java,
                        bundle,
                        ResultBundleCallback<Bundle?>(it)
                    )
                }

            // 判断h5是否返回了token
            if (fragResult != null && fragResult.containsKey("token")) {
                // If the key holds a null value, getString returns the "" default.
                val token = fragResult.getString("token", "")
                withContext(Dispatchers.Main) {
                    OauthHelper.handleBinding(
                        activity,
                        oauthSite,
                        platformConfig,
                        token,
                        params.mapValues { it.value.orEmpty() },
                        listener,
                        spmb, pageStyle, form, gameId ?: ""
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    PassportLogger.log("thirdPartyBind token is null")
                    // A fixed code keeps this case apart from server-side errors.
                    val h5ErrorCode = "H5_TOKEN_IS_NULL"
                    val h5ErrorMsg = "thirdPartyBind h5 token is null"
                    listener?.onFail(oauthSite, h5ErrorCode, h5ErrorMsg)
                }
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            listener?.onFail(oauthSite, errorCode, errorMsg)
        }
    }
}
