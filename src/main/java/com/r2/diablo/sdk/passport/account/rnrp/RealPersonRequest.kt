package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/**
 * One native real-person check as its steps pass it on: the service that runs it, the request id
 * of its calls, the listener that hears the outcome, the caller's stat fields and the scene.
 */
internal class RealPersonRequest(
    val service: SecurityService,
    val requestId: String,
    val listener: OnSecurityStateChangeListener,
    val extInfo: JSONObject?,
    val scene: String?
)
