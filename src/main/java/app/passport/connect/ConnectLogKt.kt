/*
 * Sends connect and collect analytics events by chaining PassportLogBuilder extension calls, and
 * builds MetaLogEvent records for tracking. The start, success, cancel and failure helpers differ
 * only in the action suffix, the result flag and which of error, ticket and duration they forward
 * to logConnectResult. logConnectResult assembles the event from the extensions below and commits
 * it asynchronously. Each extension appends one group of parameters and returns the builder, so
 * the calls chain in any order.
 */
package app.passport.connect

import android.util.Log
import biometric.ConnectError
import com.r2.diablo.passport_stat.local.PassportLogBuilder
import com.r2.diablo.sdk.metalog.MetaLogEvent
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo
import account.PassportAccount
import passport.PassportTrack

/**
 * The action is wrapped as connect_<action>_start, so "bind" becomes "connect_bind_start"; the
 * result and error are null.
 */
fun logConnectStart(
    action: String,
    connectInfo: PassportConnectInfo? = null,
    loginTicket: LoginRespDTO? = null
) {
    logConnectResult(
        "connect_${action}_start",
        connectInfo,
        null,
        null,
        loginTicket
    )
}

/**
 * The result is always true; the default actionTime of 0 tells logConnectResult to leave out the
 * duration.
 */
fun logConnectSuccess(
    action: String,
    connectInfo: PassportConnectInfo? = null,
    loginTicket: LoginRespDTO? = null,
    actionTime: Long = 0
) {
    logConnectResult(
        "connect_${action}_success",
        connectInfo,
        true,
        null,
        loginTicket,
        actionTime
    )
}

/**
 * Cancel and failure both pass false with the error, so their events differ only in the action
 * suffix.
 */
fun logConnectCancel(action: String, connectInfo: PassportConnectInfo, connectError: PassportConnectError?) {
    logConnectResult(
        "connect_${action}_cancel",
        connectInfo,
        false,
        connectError,
        null
    )
}

fun logConnectFailure(action: String, connectInfo: PassportConnectInfo, connectError: PassportConnectError?) {
    logConnectResult(
        "connect_${action}_failure",
        connectInfo,
        false,
        connectError,
        null
    )
}


/**
 * Unlike logConnectResult, the action is used without a prefix, no user info or duration is added,
 * and commitAsyncTimed sends the event.
 */
fun logConnectLoginEvent(action: String, connectInfo: PassportConnectInfo, result: Boolean? = null, connectError: PassportConnectError? = null) {
    PassportLogBuilder.create(action)
        .addResult(result)
        .addConnectParams(connectInfo)
        .addErrorDetail(connectError)
        .addParam("", "CONNECT_LOGIN")
        .addParam("", PassportAccount.serviceInterface()?.isDowngrade())
        .commitAsyncTimed()
}

fun logConnectResult(
    action: String,
    connectInfo: PassportConnectInfo? = null,
    result: Boolean? = null,
    connectError: PassportConnectError? = null,
    loginTicket: LoginRespDTO? = null,
    actionTime: Long = 0
) {
    val logBuilder = PassportLogBuilder.create(action)
        .addResult(result)
        .addConnectParams(connectInfo)
        .addUserInfo(loginTicket)
        .addErrorDetail(connectError)
        .addParam("", PassportAccount.serviceInterface()?.isDowngrade())

    // A measured time of exactly 0 is also dropped, so it cannot be told apart from an untimed
    // event.
    if (actionTime != 0L) {
        logBuilder.addParam("duration", actionTime)
    }

    logBuilder.commitAsync()
}

fun buildSpmLog(
    spmC: String,
    connectInfo: PassportConnectInfo,
    result: Boolean? = null,
    connectError: PassportConnectError? = null
): MetaLogEvent {
    // Only connectType "outer" gives "2"; any other value, null included, gives "1".
    val type = if (connectInfo.connectType == "outer") "2" else "1"
    val logEvent = PassportTrack.build(
        "interflow",
        spmC,
        "",
        connectError?.errorCode ?: "",
        connectError?.errorMessage ?: "",
        type,
        result,
        connectInfo.connectScene ?: "",
        "",
        true
    )
    // Target ids are added only when non-empty, so null or empty ids never become parameters.
    if (!connectInfo.targetBizId.isNullOrEmpty()) {
        logEvent.add("target_biz_id", connectInfo.targetBizId)
    }
    if (!connectInfo.targetAppCode.isNullOrEmpty()) {
        logEvent.add("target_app_code", connectInfo.targetAppCode)
    }
    return logEvent
}

/**
 * A null result stays null through pickByResult, so the parameter carries null rather than either
 * branch value.
 */
fun PassportLogBuilder.addResult(result: Boolean?): PassportLogBuilder {
    return this.addParam("result", result.pickByResult("", ""))
}

fun PassportLogBuilder.addConnectParams(connectInfo: PassportConnectInfo?): PassportLogBuilder {
    connectInfo ?: return this
    // isAuthorized is checked first, so info that is both authorized and finished logs "same";
    // info that is neither logs a null type.
    val type = when {
        connectInfo.isAuthorized -> "same"
        connectInfo.isFinished -> "switch"
        else -> null
    }
    return this.addParam("", connectInfo.url)
        .addParam("", connectInfo.targetBizId)
        .addParam("", connectInfo.targetAppCode)
        .addParam("", connectInfo.connectType)
        .addParam("", connectInfo.connectScene)
        .addParam("type", type)
}

/**
 * code and msg are always added, as empty strings when connectError is null, so every event built
 * here has those keys.
 */
fun PassportLogBuilder.addErrorDetail(connectError: PassportConnectError?): PassportLogBuilder {
    return this.addParam("code", connectError?.errorCode ?: "")
        .addParam("msg", connectError?.errorMessage ?: "")
        .addParam("error_msg", Log.getStackTraceString(connectError?.cause))
}

fun PassportLogBuilder.addUserInfo(loginTicket: LoginRespDTO?): PassportLogBuilder {
    // Without a ticket no user fields are added; a missing userBasicInfo or sessionInfo adds null
    // values instead.
    loginTicket ?: return this
    return this.addParam("", loginTicket.isPassportIdRegister)
            .addParam("", loginTicket.userBasicInfo?.passportId)
            .addParam("", loginTicket.userBasicInfo?.localId)
            .addParam("", loginTicket.sessionInfo?.sessionId)
}

/**
 * Counterpart of addConnectParams for ConnectInfo, without the derived type parameter.
 */
fun PassportLogBuilder.addConnectInfo(connectInfo: ConnectInfo?): PassportLogBuilder {
    connectInfo ?: return this
    return this.addParam("", connectInfo.url)
        .addParam("", connectInfo.targetBizId)
        .addParam("", connectInfo.targetAppCode)
        .addParam("", connectInfo.connectType)
        .addParam("", connectInfo.connectScene)
}

/**
 * Same code and msg handling as addErrorDetail, but with no error_msg stack trace.
 */
fun PassportLogBuilder.addErrorInfo(connectError: ConnectError?): PassportLogBuilder {
    return this.addParam("code", connectError?.errorCode ?: "")
        .addParam("msg", connectError?.errorMessage ?: "")
}

/**
 * Three-way mapping: null gives null, true gives success and false gives failure.
 */
fun Boolean?.pickByResult(
    success: String,
    failure: String
): String? {
    return if (this == null) {
        null
    } else {
        if (this) success else failure
    }
}

/**
 * Events get a collect_ prefix and are sent with commitAsyncWithLog rather than commitAsync.
 */
fun logCollect(
    action: String,
    connectInfo: ConnectInfo? = null,
    result: Boolean? = null,
    connectError: ConnectError? = null,
    loginTicket: LoginRespDTO? = null
) {
    PassportLogBuilder.create("collect_${action}")
        .addResult(result)
        .addConnectInfo(connectInfo)
        .addUserInfo(loginTicket)
        .addErrorInfo(connectError)
        .addParam("", PassportAccount.serviceInterface()?.isDowngrade())
        .commitAsyncWithLog()
}
