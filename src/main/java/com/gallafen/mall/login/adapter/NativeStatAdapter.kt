/*
 * Handles the passport SDK's statistics and log hooks by writing each one to AppLog as a single
 * text line.
 */
package com.gallafen.mall.login.adapter

import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import logging.AppLog
import org.json.JSONObject

class NativeStatAdapter : INativeStateAdapter {
    override fun commitUt(
        type: String,
        eventid: String?,
        pageName: String?,
        comName: String?,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        params: JSONObject?
    ) {
        // Null arguments print as the text "null" in the template, so every field is written
        // whatever was passed.
        AppLog.log("passport commitUt type: $type, eventid: $eventid, pageName: $pageName, comName: $comName, arg1: $arg1, arg2: $arg2, arg3: $arg3, params: $params")
    }

    override fun log(action: String, params: HashMap<String, String>?) {
        AppLog.log("passport log action: $action, params: $params")
    }

    override fun logPrint(keyAction: String) {
        // Defers to the interface's default logPrint.
        super.logPrint(keyAction)
    }
}
