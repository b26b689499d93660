/*
 * Converts between the passport-side PassportConnectInfo, the exported ConnectInfo and
 * ConnectSessionInfo. A login response combined with both connect records yields a session
 * carrying the user's local id and session id, after optionally copying the target fields into
 * ConnectInfo. The other converters build a session without login data, or copy every ConnectInfo
 * field into a new PassportConnectInfo.
 */
package connect.model

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectHandler
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo

fun LoginRespDTO.transform(
    connectInfo: ConnectInfo,
    passportConnectInfo: PassportConnectInfo
): ConnectSessionInfo {


    // This changes the caller's connectInfo in place, so any other holder of that object also sees
    // the overridden target.
    if (passportConnectInfo.isOverrideTarget) {
        connectInfo.targetBizId = passportConnectInfo.targetBizId
        connectInfo.targetAppCode = passportConnectInfo.targetAppCode
    }

    return ConnectSessionInfo(
        connectInfo,
        this.userBasicInfo?.localId,
        this.sessionInfo?.sessionId
    )
}

fun PassportConnectInfo.transform(): ConnectSessionInfo {
    return ConnectInfo(url, connectType, targetAppCode, targetBizId, connectScene)
        .withExtra(extra)
        .withVCode(vCode)
        .withPassportId(passportId)
        .withTraceId(traceId)
        .run {
            ConnectSessionInfo(this)
        }
}

fun toPassportConnectInfo(connectInfo: ConnectInfo): PassportConnectInfo {
    return PassportConnectInfo(
        connectInfo.url,
        connectInfo.connectType,
        connectInfo.targetAppCode,
        connectInfo.targetBizId,
        connectInfo.connectScene,
        connectInfo.vCode,
        connectInfo.passportId,
        connectInfo.traceId,
        connectInfo.extra
    ).also {
        // The handler instance is not kept; the function returns the new PassportConnectInfo, not
        // the handler.
        PassportConnectHandler(it)
    }
}

fun ConnectInfo.transform(): ConnectSessionInfo {
    return ConnectSessionInfo(this)
}
