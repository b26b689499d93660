/*
 * Runs an Alipay authorization. A coroutine fetches auth info for the Alipay platform from
 * OauthRepository and passes it to the Alipay SDK's AuthTask. The SDK's result becomes either a
 * success map holding the auth code or a failure code. The request and the blocking authV2 call
 * run off the main thread, and each listener callback is switched to Dispatchers.Main. bizLog
 * sends a tracking event with the page context given to auth.
 */
package com.r2.diablo.sdk.unified_account.oauth.alipay

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alipay.sdk.app.AuthTask
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import com.r2.diablo.sdk.unified_account.oauth.repository.OauthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import passport.PassportTrack

class AliPayOauthServiceProviderImpl : BaseOauthServiceProvider() {

    companion object {
        private const val TAG = "AliPayOauth"
    }

    /**
     * Created on first access, so a provider that never authenticates builds no repository.
     */
    internal val oauthRepository: OauthRepository by lazy {
        OauthRepository()
    }

    /**
     * Writes one "key=>value" line per bundle entry. For example, a bundle {a=1} gives "a=>1\n",
     * and an empty bundle gives "".
     */
    private fun toDetailString(bundle: Bundle): String {
        val builder = StringBuilder()
        for (key in bundle.keySet()) {
            builder
                .append(key)
                .append("=>")
                .append(bundle.get(key))
                .append("\n")
        }
        return builder.toString()
    }

    override fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String,
        pageStyle: String,
        scene: String,
        form: String?,
        gameId: String?
    ) {
        super.auth(activity, oauthSite, params, listener, spmb, pageStyle, scene, form, gameId)
        // GlobalScope is not tied to the activity's lifecycle, so the request and authorization
        // keep running if the activity finishes.
        GlobalScope.launch {
            val response = oauthRepository.fetchThirdPartyAuthInfo(
                PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.getPlatform()
            )

            val respStr = response?.toString()
            PassportLogger.log("onResponse $respStr")

            // Read even on success, because the empty-authInfo failure path below reuses them.
            val code = response.getErrorCode()
            val msg = response.getErrorMessage()

            val clientResultDto = response?.result
            // A response that is not successful yields null here even if it carries data, so it
            // takes the failure path.
            val authData = if (response.isResultSuccess()) {
                clientResultDto?.data
            } else {
                null
            }

            // The request failed or returned no auth data
            if (authData == null) {
                withContext(Dispatchers.Main) {
                    listener?.onFail(oauthSite, code, msg)
                }
                return@launch
            }

            val authInfo = authData.getAuthInfo()
            if (authInfo.isNullOrEmpty()) {
                bizLog(spmb, false, code, msg, pageStyle, form, gameId)
                withContext(Dispatchers.Main) {
                    listener?.onFail(oauthSite, code, msg)
                }
                return@launch
            }

            val alipay = AuthTask(activity)
            // authV2 blocks until the user finishes in Alipay, which is why it runs inside the
            // coroutine. The second argument asks the SDK to show its loading indicator.
            val result = alipay.authV2(authInfo, true)
            val authResult = AuthResult2(result, true)
            val resultStatus = authResult.resultStatus
            val memo = authResult.memo

            // Both checks must pass. A resultStatus of "9000" with any other memo goes to the else
            // branch and is reported as ALIPAY_PULL_ERROR.
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(memo, "200")) {
                val options = hashMapOf<String, String>()
                // A missing auth code becomes an empty string, so the map keeps only non-null
                // String values.
                options["authCode"] = authResult.authCode ?: ""
                bizLog(spmb, true, pageStyle = pageStyle, form = form, gameId = gameId)
                withContext(Dispatchers.Main) {
                    // When the listener is a ThirdPartyLoginListener, this single-entry map is
                    // what it forwards to handleLogin.
                    listener?.onSuccess(null, oauthSite, options)
                }
            } else {
                // Only "6001" maps to the cancel code. Every other status, including null, becomes
                // ALIPAY_PULL_ERROR.
                val failureCode = when (authResult.resultStatus) {
                    "6001" -> "ALIPAY_AUTH_USER_CANCEL"
                    else -> "ALIPAY_PULL_ERROR"
                }
                bizLog(
                    spmb, false, failureCode, "支付宝授权失败：${authResult.resultStatus}",
                    pageStyle, form, gameId
                )
                withContext(Dispatchers.Main) {
                    listener?.onFail(oauthSite, failureCode, "支付宝授权失败：${authResult.resultStatus}")
                }
            }
        }
    }

    override fun bizLog(
        spmb: String,
        result: Boolean,
        code: String,
        msg: String,
        pageStyle: String?,
        form: String?,
        gameId: String?
    ) {
        val builder = PassportTrack.build(
            spmb, "trip_panel",
            "empower", result = result
        )
        val pairs = mutableMapOf<String, String>()
        pairs["type"] = "alipay"
        // Error fields are added only for failures. The success call above relies on bizLog's
        // default code and msg.
        if (!result) {
            pairs["error_code"] = code
            pairs["error_msg"] = msg
        }
        // Optional context fields are left out entirely when they are null or empty, rather than
        // being sent as blanks.
        if (!pageStyle.isNullOrEmpty()) {
            pairs["page_style"] = pageStyle
        }
        if (!form.isNullOrEmpty()) {
            pairs["referrer"] = form
        }
        if (!gameId.isNullOrEmpty()) {
            pairs["game_id"] = gameId
        }
        builder.add(pairs).commitToCustom()
    }

}
