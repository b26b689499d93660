package com.r2.diablo.sdk.passport.account_container.action

/** Why a pull-up login from another app failed; sent back to that app as JSON. */
class PullupResult(
    var code: String? = null,
    var msg: String? = null,
)
