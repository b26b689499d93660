package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/**
 * What the real-person (face) check needs once its token has come back: the service that runs
 * it, the caller's stat fields and the listener that hears the outcome.
 */
class RPVerifyHolder(
    val service: SecurityService,
    val statExt: JSONObject?,
    val listener: OnSecurityStateChangeListener
)
