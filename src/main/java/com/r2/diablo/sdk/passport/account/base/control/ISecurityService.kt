/*
 * Declares the verification flows the member side can start; each start call reports through an
 * OnSecurityStateChangeListener, while the two query calls answer through an IDataCallback. The
 * interface keeps no state of its own and fixes no order among the calls.
 */
package com.r2.diablo.sdk.passport.account.base.control

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/**
 * The passport's identity checks (common verify, SMS verify, real name, real person) that the
 * member side starts; SecurityService does them.
 */
interface ISecurityService {

    /**
     * Unlike the overload below, the token may be null, no statExt is taken, and the listener may
     * be null.
     */
    fun startCommonVerify(
        authenticateToken: String?,
        authWay: Int,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener?
    )

    fun startCommonVerify(
        authenticateToken: String,
        authWay: Int,
        windowFeature: Int,
        statExt: JSONObject?,
        listener: OnSecurityStateChangeListener?
    )

    fun queryRealNameInfo(callback: IDataCallback<UserRealNameInfo>?)

    /**
     * Here and in startSmsVerify the token and listener are non-null in Kotlin, so Kotlin callers
     * must supply both.
     */
    fun startRPVerify(
        authenticateToken: String,
        statExt: JSONObject?,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    )

    /**
     * Same parameters as startUpdateRealName: a nullable FragmentActivity plus a gameId, unlike
     * startRealPersonByNative, which takes a plain Activity and extInfo instead.
     */
    fun startRealNameByNative(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener
    )

    fun startRealPersonByNative(
        activity: Activity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        extInfo: JSONObject?,
        listener: OnSecurityStateChangeListener
    )

    fun startSmsVerify(
        authenticateToken: String,
        statExt: JSONObject?,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    )

    fun startUpdateRealName(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener
    )

    /**
     * Both the user token and the callback may be null here.
     */
    fun syncRealPersonResultInfo(userToken: String?, callback: IDataCallback<QueryRPVerifyTokenRespDTO>?)
}
