/*
 * Routes identity-verification requests to the account SDK's security component. When the
 * component or activity is missing, it fails fast through the caller's callback. Each entry point
 * builds a listener through onRNRPCallback. That listener gets a fresh random id, so the start and
 * finish stat events of one run share it. On start it logs a tech stat through statRNRP; on finish
 * it logs another and forwards the SDK's code, message and data to the caller's callback. No state
 * is kept between calls.
 */
package com.gallafen.authenticate

import androidx.fragment.app.FragmentActivity
import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.authenticate.api.IAuthenticateService
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.sdk.unified_account.export.constant.AuthAction
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface
import logging.AppLog
import account.PassportAccount
import java.util.UUID

@ServiceRegister(serviceInterface = IAuthenticateService::class)
class AuthenticateService: IAuthenticateService {

    /**
     * Builds and commits one tech log event named by acAction. id and windowFeature are always
     * attached. gameId, errorCode and errorMsg are added only when non-null, so a start event
     * carries no code or message.
     */
    private fun statRNRP(
        acAction: String,
        id: String,
        bizId: String,
        windowFeature: Int,
        scene: String,
        gameId: Long? = null,
        errorCode: String? = null,
        errorMsg: String? = null
    ) {
        // Nothing is sent until commit is called at the end.
        val logBuilder = BizLogBuilder.createTech(acAction)
        logBuilder.addArg("id", id)
        logBuilder.addArg("k2", windowFeature)

        bizId?.let {
            logBuilder.addArg("k1", it)
        }

        scene?.let {
            logBuilder.addArg("k3", it)
        }
        gameId?.let {
            logBuilder.addArg("k4", it)
        }
        errorCode?.let {
            logBuilder.addArg("code", it)
        }
        errorMsg?.let {
            logBuilder.addArg("message", it)
        }
        logBuilder.commit()
    }


    /**
     * Token-based flow: the SDK receives authenticateToken and AuthAction.RP, not the activity,
     * which is only checked here. The stats are logged under "realname".
     */
    override fun startAuthenticate(
        activity: FragmentActivity,
        bizId: String,
        authenticateToken: String,
        windowFeature: Int,
        scene: String,
        gameId: Long,
        callback: IAuthenticateCallback
    ) {
        // When the security component is null, the caller gets "FAILURE" with empty data, and no
        // SDK call or stat event happens.
        val securityService: PassportSecurityInterface? = PassportAccount.getInstance().securityComponent
        if (securityService == null) {
            callback.onFinish("FAILURE", "获取不到安全组件", "")
            return
        }
        if (activity == null) {
            callback.onFinish("FAILURE", "当前页获取不到FragmentActivity", "")
            return
        }

        if (authenticateToken == null) {
            callback.onFinish("FAILURE", "当前页获取不到FragmentActivity", "")
            return
        }
        // The SDK reports progress only through the listener, so the caller's callback fires
        // later, from onFinish.
        securityService.startAuthenticate(
            authenticateToken,
            AuthAction.RP,
            windowFeature,
            onRNRPCallback(
                "startAuthenticate",
                "realname",
                UUID.randomUUID().toString(),
                bizId,
                windowFeature,
                scene,
                gameId,
                callback
            )
        )
    }

    /**
     * Native flow that logs under "realname" and passes bizId, sid, scene and gameId straight to
     * the SDK.
     */
    override fun startRNByNative(
        activity: FragmentActivity,
        bizId: String,
        sid: String,
        windowFeature: Int,
        scene: String,
        gameId: Long,
        callback: IAuthenticateCallback
    ) {
        val securityService: PassportSecurityInterface? = PassportAccount.getInstance().securityComponent
        if (securityService == null) {
            callback.onFinish("FAILURE", "获取不到安全组件", "")
            return
        }
        if (activity == null) {
            callback.onFinish("FAILURE", "当前页获取不到FragmentActivity", "")
            return
        }

        securityService.startRNByNative(
            activity,
            bizId,
            sid,
            windowFeature,
            scene?:"",
            gameId,
            onRNRPCallback(
                "startRNByNative",
                "realname",
                UUID.randomUUID().toString(),
                bizId,
                windowFeature,
                scene,
                gameId,
                callback
            )
        )
    }

    /**
     * Same shape as startRNByNative, but it calls the SDK's combined flow and logs under
     * "realnameandpeople".
     */
    override fun startRNRPByNative(
        activity: FragmentActivity,
        bizId: String,
        sid: String,
        windowFeature: Int,
        scene: String,
        gameId: Long,
        callback: IAuthenticateCallback
    ) {
        val securityService: PassportSecurityInterface? = PassportAccount.getInstance().securityComponent
        if (securityService == null) {
            callback.onFinish("FAILURE", "获取不到安全组件", "")
            return
        }
        if (activity == null) {
            callback.onFinish("FAILURE", "当前页获取不到FragmentActivity", "")
            return
        }

        securityService.startRNRPByNative(
            activity,
            bizId,
            sid,
            windowFeature,
            scene?:"",
            gameId,
            onRNRPCallback(
                "startRNRPByNative",
                "realnameandpeople",
                UUID.randomUUID().toString(),
                bizId,
                windowFeature,
                scene,
                gameId,
                callback
            )
        )
    }

    /**
     * This flow takes no gameId, so the listener gets null and the k4 stat argument is never
     * written for "realpeople" events.
     */
    override fun startRPByNative(
        activity: FragmentActivity,
        bizId: String,
        sid: String,
        windowFeature: Int,
        scene: String,
        callback: IAuthenticateCallback
    ) {
        val securityService: PassportSecurityInterface? = PassportAccount.getInstance().securityComponent
        if (securityService == null) {
            callback.onFinish("FAILURE", "获取不到安全组件", "")
            return
        }
        if (activity == null) {
            callback.onFinish("FAILURE", "当前页获取不到FragmentActivity", "")
            return
        }

        securityService.startRPByNative(
            activity,
            bizId,
            sid,
            windowFeature,
            scene?:"",
            onRNRPCallback(
                "startRPByNative",
                "realpeople",
                UUID.randomUUID().toString(),
                bizId,
                windowFeature,
                scene,
                null,
                callback
            )
        )
    }

    /**
     * Wraps the caller's callback in an SDK listener. The funcName goes only into debug logs;
     * acAction names the stat events. Every value is captured per call, so concurrent flows don't
     * share ids.
     */
    private fun onRNRPCallback(
        funcName: String,
        acAction: String,
        id: String,
        bizId: String,
        windowFeature: Int,
        scene: String,
        gameId: Long? = null,
        callback: IAuthenticateCallback
    ): OnSecurityStateChangeListener {
        return object : OnSecurityStateChangeListener {
            override fun onStart() {
                // For example, acAction "realname" produces the event "start_realname".
                statRNRP("start_" + acAction, id, bizId, windowFeature, scene, gameId)
                AppLog.debug("$funcName start")
            }
            override fun onFinish(result: Boolean, info: SecurityRespInfo?) {
                // The event name comes from the boolean result, e.g. "realname_success" or
                // "realname_failed". The SDK's code and message are attached when info is present.
                statRNRP(
                    acAction + if (result) "_success" else "_failed",
                    id, bizId, windowFeature, scene, gameId, info?.code, info?.message
                )
                AppLog.debug("DiabloWVApi: $funcName onFinish:$result, result:$info")
                // The boolean result is not forwarded, so the caller must judge the outcome from
                // the code. If info is null, all three arguments are null.
                callback.onFinish(info?.code, info?.message, info?.data);
            }
        }
    }
}
