/*
 * Runs QQ authorization for the passport oauth flow. auth stores the per-call tracking values,
 * then builds the client and the result handler on first use from qqAppId in the container oauth
 * config. It then starts login with mListener unless tencent?.d() is true. The handler turns a
 * returned JSON result into an access token, logs success, and passes the token to fetchQqUserInfo
 * in a coroutine. Failures and cancels go to the stored OauthListener. bizLog builds the "empower"
 * tracking event for both outcomes.
 */
package com.r2.diablo.sdk.unified_account.oauth.qq

import passport.PassportTrack
import android.app.Activity
import android.util.Log
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.member.PassportActivityLifecycleCallbacks
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mi.Logger3
import org.json.JSONObject
import yp.b_2
import yp.c_2
import yp.d_2

class QQOauthServiceProviderImpl : BaseOauthServiceProvider() {

    companion object {
        private const val TAG = "QQAuth"
    }

    /**
     * Set to true only after initQQAPI has run, so a config failure lets the next auth call try
     * initialization again.
     */
    @Volatile
    private var isInitQQ: Boolean = false
    /**
     * tencent and mListener stay null until the first initialization that finds an app id.
     */
    private var tencent: c_2? = null
    private var mListener: b_2? = null
    private var oauthListener: PassportOauthInterface.OauthListener? = null
    /**
     * These four fields are overwritten at the start of every auth call, even when initialization
     * then fails.
     */
    private var mSpmb: String? = null
    private var mPageStyle: String? = null
    private var mForm: String? = null
    private var mGameId: String? = null

    private fun initQQAPI(oauthSite: String, activity: Activity, appId: String, form: String?, gameId: String?) {
        tencent = c_2.b(appId, activity.applicationContext)
        PassportAbility.getInstance().innerMemberInterface.addPassportActivityLifecycleCallbacks(object : PassportActivityLifecycleCallbacks() {})
        // The handlers read oauthListener, mSpmb, mPageStyle, mForm and mGameId when they fire, so
        // they report to whatever the latest auth call stored.
        mListener = object : b_2 {
            override fun onComplete(o: Any?) {
                // A null result is treated like an error: the listener gets QQ_AUTH_PULL_ERROR and
                // a failure event is logged.
                if (o == null) {
                    Logger3.error("$TAG QQ login failed")
                    oauthListener?.onFail(oauthSite, "QQ_AUTH_PULL_ERROR", "QQ login failed")
                    bizLog(mSpmb ?: "", false, "QQ_AUTH_PULL_ERROR", "QQ login failed", mPageStyle ?: "", mForm, mGameId)
                    return
                }

                try {
                    // Parses o.toString() as JSON. A non-JSON string or a missing "access_token"
                    // key throws, and the catch below turns that into QQ_AUTH_PULL_ERROR.
                    val accessToken = JSONObject(o.toString()).getString("access_token")
                    val authDto = HashMap<String, String>()
                    authDto["accessToken"] = accessToken
                    // The success event is logged as soon as the token is read, before user info
                    // is fetched.
                    bizLog(mSpmb ?: "", true, pageStyle = mPageStyle ?: "", form = mForm ?: "", gameId = mGameId ?: "")
                    // The coroutine receives oauthListener as it stands at launch time.
                    GlobalScope.launch { fetchQqUserInfo(oauthSite, authDto, oauthListener, mForm, mGameId, null) }
                } catch (e: Exception) {
                    Logger3.error("$TAG QQ login failed")
                    oauthListener?.onFail(oauthSite, "QQ_AUTH_PULL_ERROR", "QQ login failed")
                    bizLog(mSpmb ?: "", false, "QQ_AUTH_PULL_ERROR", "QQ login failed", mPageStyle ?: "", mForm ?: "", mGameId ?: "")
                }
            }

            override fun onError(uiError: d_2?) {
                Logger3.error("$TAG QQ login failed")
                oauthListener?.onFail(oauthSite, "QQ_AUTH_PULL_ERROR", "QQ login failed")
                bizLog(mSpmb ?: "", false, "QQ_AUTH_PULL_ERROR", "QQ login failed", mPageStyle ?: "", mForm ?: "", mGameId ?: "")
            }

            // A cancel reports QQ_AUTH_USER_CANCEL to the listener but logs no bizLog event,
            // unlike the failure paths.
            override fun onCancel() {
                Logger3.info("$TAG QQ login cancel")
                oauthListener?.onFail(oauthSite, "QQ_AUTH_USER_CANCEL", "QQ login cancel")
            }
        }
    }

    override fun auth(activity: Activity, oauthSite: String, params: Map<String, String>, listener: PassportOauthInterface.OauthListener?, spmb: String, pageStyle: String, scene: String, form: String?, gameId: String?) {
        // A null gameId reaches super as "", while mGameId keeps the null.
        super.auth(activity, oauthSite, params, listener, spmb, pageStyle, scene, form, gameId ?: "")
        mSpmb = spmb
        mPageStyle = pageStyle
        mForm = form
        mGameId = gameId
        // Initialization runs once and builds the client and handlers, which capture the
        // oauthSite of that call and read form and gameId from the latest call.
        if (!isInitQQ) {
            // Any exception while reading the config, or a null app id, fails with PARAM_ERROR.
            val qqAppId = try {
                PassportEntry.getContainerConfig().getOauthConfig().qqAppId
            } catch (e: Exception) {
                Log.e(TAG, "qqAppId is null")
                listener?.onFail(oauthSite, "PARAM_ERROR", "qqAppId is null")
                return
            } ?: run {
                Log.e(TAG, "qqAppId is null")
                listener?.onFail(oauthSite, "PARAM_ERROR", "qqAppId is null")
                return
            }
            initQQAPI(oauthSite, activity, qqAppId, form, gameId)
            isInitQQ = true
        }
        // The listener is stored only after initialization, so when initialization fails, the
        // earlier listener stays in oauthListener and the failure goes straight to the passed
        // listener.
        oauthListener = listener
        // The comparison is false both when d() returns true and when tencent is null, so login
        // starts only when a client exists and d() returns false.
        if (tencent?.d() == false) {
            tencent?.e(activity, "get_simple_userinfo", mListener)
        }
    }

    /**
     * Always sets type "qq". error_code and error_msg are added only when result is false, and
     * page_style, referrer and game_id only when non-empty. For example, result true with form
     * "home", an empty pageStyle and an empty gameId yields just type and referrer.
     */
    override fun bizLog(spmb: String, result: Boolean, code: String, msg: String, pageStyle: String?, form: String?, gameId: String?) {
        PassportTrack.build(spmb, "trip_panel", "empower", result = result).add(LinkedHashMap<String, String>().apply {
            put("type", "qq")
            if (!result) {
                put("error_code", code)
                put("error_msg", msg)
            }
            if (!pageStyle.isNullOrEmpty()) put("page_style", pageStyle)
            if (!form.isNullOrEmpty()) put("referrer", form)
            if (!gameId.isNullOrEmpty())
                put("game_id", gameId)
        }).commitToCustom()
    }
}
