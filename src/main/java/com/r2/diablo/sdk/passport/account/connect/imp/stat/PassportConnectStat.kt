/*
 * Turns each step of the passport connect flow into analytics records. Every override maps its
 * callback to fixed action or stage strings and hands on the connect info, error, login ticket or
 * time it gets to the top-level logging helpers. The class keeps no state, so the callbacks can
 * arrive in any order. The main start, success and failure callbacks each write three records: an
 * SPM log built with buildSpmLog and committed, a login event and a stage record. Most other steps
 * write a single record keyed by a stage name such as "jump", "login" or "shelve_request".
 */
package com.r2.diablo.sdk.passport.account.connect.imp.stat

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectStat
import app.passport.connect.buildSpmLog
import app.passport.connect.logConnectCancel
import app.passport.connect.logConnectResult as logConnectEvent
import app.passport.connect.logConnectFailure
import app.passport.connect.logConnectLoginEvent
import app.passport.connect.logConnectStart
import app.passport.connect.logConnectSuccess
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo
import connect.model.PullUpConnectResult

class PassportConnectStat : IPassportConnectStat {

    override fun onConnectFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError,
        actionTime: Long
    ) {
        // The SPM record and the login event share the "end" and "login_end" actions with
        // onConnectSuccess, and differ only in the false outcome flag and the attached error.
        buildSpmLog("end", connectInfo, false,
            connectError).commitToCustom()
        logConnectLoginEvent("login_end", connectInfo, false,connectError)
        // The stage "connect" matches the one onConnectStart uses in its non-override branch and
        // the one onConnectSuccess uses.
        logConnectFailure("connect", connectInfo, connectError)
    }

    override fun onConnectInterceptAutoLogin(connectInfo: PassportConnectInfo?) {
        // A null connect info is never dereferenced. It is logged under a separate action with no
        // info attached.
        if (connectInfo == null) {
            logConnectEvent("connect_intercept_auto_login_exception")
        } else {
            logConnectEvent("connect_intercept_auto_login", connectInfo)
        }
    }

    override fun onConnectJumpAllow(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO
    ) {
        // The allow panel is committed as a widget click, while onConnectJumpAsk commits the panel
        // as a widget expose.
        buildSpmLog("panel_allow", connectInfo).commitToWidgetClick()
        // The named argument skips the success flag and error that come between connectInfo and
        // loginTicket, as the positional call in onConnectLoadingDismiss shows, so those two keep
        // their defaults.
        logConnectEvent("jump_allow", connectInfo, loginTicket = loginTicket)
    }

    override fun onConnectJumpAsk(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO
    ) {
        buildSpmLog("panel", connectInfo).commitToWidgetExpose()
        logConnectEvent("jump_ask", connectInfo, loginTicket = loginTicket)
    }

    override fun onConnectLoadingDismiss(connectResult: PullUpConnectResult?) {
        // A null result gets its own action with nothing attached. Otherwise the result's fields
        // are passed positionally in the order info, success flag, error, ticket.
        if (connectResult == null) {
            logConnectEvent("connect_loading_dismiss_in_connecting")
        } else {
            logConnectEvent(
                "connect_loading_dismiss",
                connectResult.connectInfo,
                connectResult.isSuccess,
                connectResult.connectError,
                connectResult.loginTicket,
            )
        }
    }

    override fun onConnectStart(connectInfo: PassportConnectInfo) {
        // isOverrideTarget renames all three records. When it is true they are "login",
        // "login_start_vcode" and stage "vcode". When it is false they are "start", "login_start"
        // and stage "connect". onConnectSuccess and onConnectFailure always end with stage
        // "connect", so a "vcode" start is closed by a "connect" end record.
        if (connectInfo.isOverrideTarget) {
            buildSpmLog("login", connectInfo).commitToCustom()
            logConnectLoginEvent("login_start_vcode", connectInfo)
            logConnectStart("vcode", connectInfo)
        } else {
            buildSpmLog("start", connectInfo).commitToCustom()
            logConnectLoginEvent("login_start", connectInfo)
            logConnectStart("connect", connectInfo)
        }
    }

    override fun onConnectSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO,
        actionTime: Long
    ) {
        // Only the stage record receives loginTicket and actionTime. The SPM record and the login
        // event get just the true outcome flag.
        buildSpmLog("end", connectInfo, true).commitToCustom()
        logConnectLoginEvent("login_end", connectInfo, true)
        logConnectSuccess("connect", connectInfo, loginTicket, actionTime)
    }

    override fun onTryAuthStart(connectInfo: PassportConnectInfo, shouldAuth: Boolean) {
        // The "result" field is added to the builder before commitToCustom so that it is part of
        // the committed record. For example, shouldAuth false writes "2".
        buildSpmLog("real", connectInfo)
            .add("result", if (shouldAuth) "1" else "2")
            .commitToCustom()
        // An auth attempt writes two records, unlike the other single-record steps: the SPM record
        // above and a start record for stage "auth".
        logConnectStart("auth", connectInfo)
    }

    override fun onConnectAttach() {
        logConnectEvent("connect_attach")
    }

    override fun onConnectBegin(connectInfo: PassportConnectInfo) {
        logConnectLoginEvent("login_begin", connectInfo)
    }

    override fun onConnectInitStart() {
        // The init start and init success records pass only the stage name, with no connect info.
        logConnectStart("init")
    }

    override fun onConnectInitSuccess() {
        logConnectSuccess("init")
    }

    override fun onConnectInjectInterceptor() {
        logConnectEvent("connect_inject_interceptor")
    }

    override fun onConnectJumpFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError
    ) {
        // The jump stage has start, success and failure records under the same name "jump". Only
        // the start and success records carry the login ticket.
        logConnectFailure("jump", connectInfo, connectError)
    }

    override fun onConnectJumpStart(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
        logConnectStart("jump", connectInfo, loginTicket)
    }

    override fun onConnectJumpSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO
    ) {
        logConnectSuccess("jump", connectInfo, loginTicket)
    }

    override fun onConnectLoadingShow() {
        logConnectEvent("connect_loading_show")
    }

    override fun onConnectLogin(connectInfo: PassportConnectInfo) {
        logConnectEvent("connect_login", connectInfo)
    }

    override fun onConnectLoginIntercept(connectInfo: PassportConnectInfo) {
        logConnectEvent("connect_login_intercept", connectInfo)
    }

    override fun onConnectShelveRequest(connectInfo: PassportConnectInfo) {
        logConnectEvent("connect_shelve_request", connectInfo)
    }

    override fun onConnectShelveRequestFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError
    ) {
        logConnectFailure("shelve_request", connectInfo, connectError)
    }

    override fun onConnectShelveRequestRetry(connectInfo: PassportConnectInfo) {
        logConnectEvent("connect_shelve_request_retry", connectInfo)
    }

    override fun onConnectShelveRequestSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO
    ) {
        logConnectSuccess("shelve_request", connectInfo, loginTicket)
    }

    override fun onConnectWarning(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError
    ) {
        // The named arguments leave the success flag and login ticket at their defaults while
        // still attaching the error.
        logConnectEvent(
            action = "connect_connect_warning",
            connectInfo = connectInfo,
            connectError = connectError
        )
    }

    override fun onTryAutoLoginFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        // connectError may be null here and is passed on unchanged. The login failure, login
        // cancel and logout failure handlers do the same.
        logConnectFailure("auto_login", connectInfo, connectError)
    }

    override fun onTryAutoLoginStart(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        logConnectStart("auto_login", connectInfo)
    }

    override fun onTryAutoLoginSuccess(
        connectInfo: PassportConnectInfo,
        loginTicket: LoginRespDTO
    ) {
        // The login ticket is not passed on, so this success record carries only the stage and
        // info.
        logConnectSuccess("auto_login", connectInfo)
    }

    override fun onTryLoginCancel(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        // A cancel goes through logConnectCancel under stage "login", which keeps it apart from
        // the failure record that onTryLoginFailure writes for the same stage.
        logConnectCancel("login", connectInfo, connectError)
    }

    override fun onTryLoginFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        logConnectFailure("login", connectInfo, connectError)
    }

    override fun onTryLoginStart(connectInfo: PassportConnectInfo) {
        logConnectStart("login", connectInfo)
    }

    override fun onTryLoginSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
        logConnectSuccess("login", connectInfo, loginTicket)
    }

    override fun onTryLogoutFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        logConnectFailure("logout", connectInfo, connectError)
    }

    override fun onTryLogoutStart(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        logConnectStart("logout", connectInfo)
    }

    override fun onTryLogoutSuccess(connectInfo: PassportConnectInfo) {
        logConnectSuccess("logout", connectInfo)
    }

    override fun onUserSessionIsInvalid(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        // The session callbacks write a single event with only the connect info attached.
        logConnectEvent("connect_user_session_is_invalid", connectInfo)
    }

    override fun onUserSessionRenewalRequired(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    ) {
        logConnectEvent("connect_user_session_renewal_required", connectInfo)
    }
}
