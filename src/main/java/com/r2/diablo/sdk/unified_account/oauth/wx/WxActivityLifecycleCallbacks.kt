package com.r2.diablo.sdk.unified_account.oauth.wx

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Watches for the app's WeChat entry page (WXEntryActivity), which WeChat opens with the answer
 * of an authorisation request, and hands that answer to the provider's response handler.
 */
class WxActivityLifecycleCallbacks(
    internal val provider: WxOauthServiceProviderImpl,
    internal val oauthSite: String
) : Application.ActivityLifecycleCallbacks {

    private fun handle(activity: Activity) {
        if (activity.javaClass.simpleName == WX_ENTRY_ACTIVITY) {
            provider.handleWxIntent(activity.intent, WxOauthResponseHandler(this, activity))
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = handle(activity)

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    private companion object {
        const val WX_ENTRY_ACTIVITY = "WXEntryActivity"
    }
}

/** The auth code WeChat answered with goes on to the waiting third-party login. */
internal suspend fun loginWithAuthCode(handler: WxOauthResponseHandler, params: Map<String, String>) {
    val callbacks = handler.callbacks
    withContext(Dispatchers.Main) {
        callbacks.provider.mListener?.onSuccess(null as QueryUserInfo?, callbacks.oauthSite, params)
    }
}

/** A WeChat authorisation that was cancelled, refused or failed ends the waiting login. */
internal fun notifyLoginFailed(handler: WxOauthResponseHandler, errorCode: String, resp: com.tencent.mm.opensdk.modelbase.BaseResp) {
    val callbacks = handler.callbacks
    PassportLogger.debug("WeChat auth failed: ${resp.errCode} ${resp.errStr}")
    callbacks.provider.mListener?.onFail(callbacks.oauthSite, errorCode, resp.errStr ?: resp.errCode.toString())
}
