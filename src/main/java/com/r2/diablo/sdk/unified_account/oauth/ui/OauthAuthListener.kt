package com.r2.diablo.sdk.unified_account.oauth.ui

import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.logEvent

/** The site the third-party login is done for: the business id the passport container runs with. */
internal fun oauthSiteInitializer(): String = PassportEntry.getContainerConfig()?.bizId ?: ""

/** The login begin event of a third-party login, like the other login ways' begin events. */
internal fun authLoginLogAction(source: String, scene: String) {
    PassportStatLogger.buildLog(eventId = "login_begin", success = true, type = source)
        .addParam("a10", scene)
        .commitAsyncTimed()
}

/**
 * The third-party login page's listener: the outcome (status, user, error, and the platform's
 * answer such as its auth code or token) goes into the page's result bundle, and the page closes.
 */
internal fun authListener(
    fragment: OauthFragment,
    source: String,
    scene: String
): PassportOauthInterface.OauthListener = object : PassportOauthInterface.OauthListener {

    private fun finish(success: Boolean, code: String?, msg: String?) {
        fragment.resultBundle.putBoolean(OauthFragment.OAUTH_STATUS, success)
        if (!success) {
            fragment.resultBundle.putString(OauthFragment.ERROR_CODE, code ?: "")
            fragment.resultBundle.putString(OauthFragment.ERROR_MSG, msg ?: "")
        }
        fragment.loginTechLog(loginLogAction = {
            PassportStatLogger.buildLog("login_end", code, msg, success, source)
                .addParam("a10", scene)
                .commitAsyncTimed()
        }) {
            logEvent("${it}_end", "", fragment.platform, success, code, msg)
        }
        fragment.onBackPressed()
    }

    override fun onInitSuccess() {
    }

    override fun onInitFail(errorCode: String?, errorMsg: String?) {
        finish(false, errorCode, errorMsg)
    }

    override fun onNextUrl(nextUrl: String?) {
    }

    override fun onSuccess(accountInfo: QueryUserInfo?, ticket: String?, autoLoginTicketMap: MutableMap<String, String>?) {
        accountInfo?.let { fragment.resultBundle.putSerializable(OauthFragment.USER_INFO, it) }
        autoLoginTicketMap?.forEach { (key, value) -> fragment.resultBundle.putString(key, value) }
        finish(true, null, null)
    }

    // the oauth flow hands its failures on as (site, code, message)
    override fun onFail(site: String?, code: String?, message: String?) {
        finish(false, code, message)
    }
}
