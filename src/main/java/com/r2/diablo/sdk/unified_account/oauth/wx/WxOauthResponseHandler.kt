/*
 * Turns WeChat's reply to an authorization request into a tracking event and a follow-up action,
 * then closes the hosting activity. Only SendAuth.Resp replies are handled, and the error code
 * chooses among success, user cancel or denial, and any other error. Each branch logs through the
 * provider held by callbacks, using its stored tracking fields with null replaced by an empty
 * string. It then launches loginWithAuthCode or notifyLoginFailed in a coroutine.
 */
package com.r2.diablo.sdk.unified_account.oauth.wx

import android.app.Activity
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WxOauthResponseHandler(
    internal val callbacks: WxActivityLifecycleCallbacks,
    private val activity: Activity
) : IWXAPIEventHandler {


    override fun onReq(baseReq: BaseReq?) {}

    // Wechat request results callback
    override fun onResp(resp: BaseResp?) {
        // Other reply types are ignored, and because this returns early, they leave the activity
        // open.
        if (resp !is SendAuth.Resp) {
            return
        }

        when (resp.errCode) {
            // Success
            BaseResp.ErrCode.ERR_OK -> {
                val code = resp.code
                val authCode: String = code
                // Notify the success status
                val params: MutableMap<String, String> = HashMap()
                params["authCode"] = authCode
                callbacks.provider.bizLog(
                    callbacks.provider.mSpmb ?: "",
                    true,
                    pageStyle = callbacks.provider.mPageStyle ?: "",
                    from = callbacks.provider.mFrom ?: "",
                    gameId = callbacks.provider.mGameId ?: ""
                )
                // GlobalScope.launch with no dispatcher runs loginWithAuthCode on
                // Dispatchers.Default, unlike the failure branches, which use Dispatchers.Main.
                GlobalScope.launch {
                    loginWithAuthCode(this@WxOauthResponseHandler, params)
                }
                Log.d("WeChatLogin", "Login successful")
            }

            BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // ERR_USER_CANCEL becomes WECHAT_AUTH_USER_CANCEL and ERR_AUTH_DENIED becomes
                // WECHAT_AUTH_USER_REJECT; the raw WeChat code is logged as the message.
                val errorCode = if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    "WECHAT_AUTH_USER_CANCEL"
                } else {
                    "WECHAT_AUTH_USER_REJECT"
                }
                // Notice the error for user cancel or auth denied
                callbacks.provider.bizLog(
                    callbacks.provider.mSpmb ?: "",
                    false,
                    errorCode,
                    resp.errCode.toString(),
                    pageStyle = callbacks.provider.mPageStyle ?: "",
                    from = callbacks.provider.mFrom ?: "",
                    gameId = callbacks.provider.mGameId ?: ""
                )
                GlobalScope.launch(Dispatchers.Main) {
                    notifyLoginFailed(
                        this@WxOauthResponseHandler,
                        errorCode,
                        resp
                    )
                }
                Log.d("WeChatLogin", "Login failed, error code: ${resp.errCode}")
            }

            else -> {
                // Every remaining code is reported under the single label WECHAT_AUTH_ERROR, with
                // the numeric code kept as the message.
                callbacks.provider.bizLog(
                    callbacks.provider.mSpmb ?: "",
                    false,
                    "WECHAT_AUTH_ERROR",
                    resp.errCode.toString(),
                    pageStyle = callbacks.provider.mPageStyle ?: "",
                    from = callbacks.provider.mFrom ?: "",
                    gameId = callbacks.provider.mGameId ?: ""
                )
                // Notice for auth failed
                GlobalScope.launch(Dispatchers.Main) {
                    notifyLoginFailed(
                        this@WxOauthResponseHandler,
                        "WECHAT_AUTH_ERROR",
                        resp
                    )
                }
                Log.d("WeChatLogin", "Login failed, error code: ${resp.errCode}")
            }
        }
        // Finish the activity
        activity.finish()
    }
}
