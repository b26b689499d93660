/*
 * Declares what a security component must offer callers. It can start native RP and RN
 * verification flows from an activity, or a quick RP flow from a token. It can run authentication
 * with a token and either an AuthAction or an int way, open the account security page, and query
 * RN/RP data. Progress is reported through OnSecurityStateChangeListener.
 */
package com.r2.diablo.sdk.unified_account.export.service

import android.app.Activity
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback
import com.r2.diablo.sdk.unified_account.export.constant.AuthAction
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

@Keep
interface PassportSecurityInterface : IComponent {

    fun startRPByNative(
        activity: Activity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        listener: OnSecurityStateChangeListener?
    )

    fun startQuickRPByNative(
        activity: Activity?,
        token: String?,
        authenticateWay: AuthAction?,
        listener: OnSecurityStateChangeListener?
    )

    fun startAuthenticate(
        authenticateToken: String?,
        authenticateWay: AuthAction?,
        windowFeature: Int,
        onSecurityStateChangeListener: OnSecurityStateChangeListener?
    )

    fun startCommonAuthenticate(
        authenticateToken: String?,
        authWay: Int,
        windowFeature: Int,
        onSecurityStateChangeListener: OnSecurityStateChangeListener?
    )

    /**
     * Callers must handle ClassNotFoundException, which this method declares for when the page's
     * class can't be loaded.
     */
    @Throws(ClassNotFoundException::class)
    fun startAccountSecurityPage()

    fun startRNByNative(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener?
    )

    /**
     * The only member that takes no activity or listener and returns its results through a
     * QueryDataCallback.
     */
    fun queryRNRPByNative(
        targetBizId: String?,
        targetSid: String?,
        callback: QueryDataCallback?
    )

    /**
     * gameId is nullable here, unlike the Long taken by startRNByNative.
     */
    fun startRNRPByNative(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long?,
        listener: OnSecurityStateChangeListener?
    )
}
