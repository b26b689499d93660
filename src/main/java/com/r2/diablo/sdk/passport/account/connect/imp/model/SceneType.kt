package com.r2.diablo.sdk.passport.account.connect.imp.model

/**
 * What a connect request asks for, as PassportConnectHandler reads it from the connect info.
 */
enum class SceneType {
    /** Log in here with the verification code another app handed over. */
    CONNECT_BY_V_CODE,

    /** Get a login code and open the target app with it. */
    CONNECT_OUTER_WITH_V_CODE,

    /** Connect to another app of the same account by the current session. */
    CONNECT_INNER_BY_SESSION,

    /** No target app, business id or scene: nothing to connect. */
    NO_ACTION
}
