/*
 * Predefined connect errors, each built once and shared, pairing a code (mostly a ConnectError
 * constant) with a message. PassportConnectError fields are read-only, and its withCode and
 * withMessage return either the same object or a new one. So callers can adjust a shared error
 * without altering these constants.
 */
package connect.model

import biometric.ConnectError

// Callers read these as PassportConnectErrors.<name>.
object PassportConnectErrors {

// Commonly used predefined error constants.

val reloginError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_EXCEPTION,
    "登录异常，请重新登录"
)

val jumpCancelError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_JUMP_CANCEL,
    "取消跳转"
)

val jumpFailError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_JUMP_FAIL,
    "跳转页面失败，请重试"
)

/**
 * Carries the same message as jumpFailError, so only the code tells the two failure cases apart.
 */
val jumpFailNoHandleError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_JUMP_FAIL_NO_HANDLE,
    "跳转页面失败，请重试"
)

val loginCancelError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_LOGIN_CANCEL,
    "请先完成账号登录"
)

val loginFailError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_LOGIN_FAIL,
    "登录失败，请重新登录"
)

val sceneLostError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_CONNECT_SCENE_LOST,
    "互通场景缺失"
)

val bizIdLostError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_BIZ_ID_LOST,
    "需指定互通目标ID"
)

val appCodeLostError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_APP_CODE_LOST,
    "需指定互通目标CODE"
)

val targetLostError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_FAILURE_TARGET_LOST,
    "需指定互通目标链接"
)

/**
 * The code here is a literal string rather than a ConnectError constant.
 */
val loginWarningError: PassportConnectError = PassportConnectError(
    "PASSPORT_CONNECT_WARNING_LOGIN",
    "检测到登录中，先中断之前的流程，再继续互通"
)

private val sidDifferenceError: PassportConnectError = PassportConnectError(
    ConnectError.CONNECT_WARNING_SID_DIFFERENCE,
    "检测到传入SID与当前账号SID不一致"
)

/**
 * These two values are plain string keys, not PassportConnectError instances.
 */
val renewalRequiredKey: String = "USER_SESSION_RENEWAL_REQUIRED"

val invalidSessionKey: String = "USER_SESSION_IS_INVALID"
}
