/*
 * Starts WeChat authorization and records its outcome as a tracking event. auth stores the
 * tracking fields first. On the first successful call only, it creates the WeChat API with the
 * configured app id and registers WxActivityLifecycleCallbacks for this provider. It then sends a
 * SendAuth request. The reply comes back through handleWxIntent. The tracking fields and mListener
 * are internal so that reply handling can read them.
 */
package com.r2.diablo.sdk.unified_account.oauth.wx

import android.app.Activity
import android.util.Log
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import passport.PassportTrack

class WxOauthServiceProviderImpl : BaseOauthServiceProvider() {

    internal var mSpmb: String? = null
    internal var mPageStyle: String? = null
    internal var mFrom: String? = null
    internal var mGameId: String? = null

    private var wxAPI: IWXAPI? = null

    internal var mListener: PassportOauthInterface.OauthListener? = null

    /**
     * Guards one-time setup. It is set only after initWechatAPI runs, so a missing app id leaves
     * it false and the next call tries again. Setup keeps the oauthSite of the first successful
     * call.
     */
    @Volatile
    private var isInitWechat = false;

    companion object {
        private const val TAG = "WechatAuth"
    }

    /** Hands an intent that WeChat opened the app with to the WeChat API's answer handling. */
    internal fun handleWxIntent(intent: android.content.Intent, handler: com.tencent.mm.opensdk.openapi.IWXAPIEventHandler) {
        // Does nothing until auth has created the API.
        wxAPI?.handleIntent(intent, handler)
    }

    private fun initWechatAPI(oauthSite: String, activity: Activity, appId: String) {
        wxAPI = WXAPIFactory.createWXAPI(activity, appId, true)
        // Register the activity life circle callbacks
        PassportAbility.getInstance().getInnerMemberInterface().addPassportActivityLifecycleCallbacks(
            WxActivityLifecycleCallbacks(this, oauthSite)
        )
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
        super.auth(
            activity,
            oauthSite,
            params,
            listener,
            spmb,
            pageStyle,
            scene,
            form,
            gameId
        )

        // Stored before the setup check, so these fields reflect the latest call, even one that
        // then fails on the app id.
        mSpmb = spmb
        mPageStyle = pageStyle
        mFrom = form
        mGameId = gameId

        if (!isInitWechat) {
            // A thrown exception and a null app id are handled the same way: PARAM_ERROR goes to
            // the listener and no request is sent.
            val appId: String = try {
                PassportEntry.getContainerConfig().getOauthConfig().wechatAppId
            } catch (e: Exception) {
                Log.e(TAG, "Wechat app id is null")
                listener?.onFail(oauthSite, "PARAM_ERROR", "Wechat app id is null")
                return
            } ?: run {
                Log.e(TAG, "Wechat app id is null")
                listener?.onFail(oauthSite, "PARAM_ERROR", "Wechat app id is null")
                return
            }
            initWechatAPI(oauthSite, activity, appId)
            isInitWechat = true
        }

        // Save the listener
        this.mListener = listener
        // Set the auth scope
        val req = SendAuth.Req()
        // The listener is saved only after setup succeeds, so a failed setup leaves any earlier
        // listener in place; the request asks for the user-info scope.
        req.scope = "snsapi_userinfo"
        // Request the auth
        wxAPI?.sendReq(req)
    }

    override fun bizLog(
        spmb: String,
        result: Boolean,
        code: String,
        msg: String,
        pageStyle: String?,
        from: String?,
        gameId: String?
    ) {
        val track = PassportTrack.build(spmb, "trip_panel", "empower", result = result)
        val config = mutableMapOf(
            "type" to "wechat"
        )
        // Error code and message are added only for failures, and each optional field only when
        // non-empty; for example, a success with empty pageStyle, from and gameId commits just
        // type=wechat.
        if (!result) {
            config["error_code"] = code
            config["error_msg"] = msg
        }
        if(pageStyle.isNullOrEmpty().not()){
            config["page_style"] = pageStyle!!
        }
        if(from.isNullOrEmpty().not()){
            config["referrer"] = from!!
        }
        if(gameId.isNullOrEmpty().not()){
            config["game_id"] = gameId!!
        }
        track.add(config).commitToCustom()
    }

}
