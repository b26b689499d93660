/*
 * Returns a callback that commits one stat event per call, named by its first argument.
 */
package com.gallafen.mall.app.stat

import com.gallafen.common.stat.StatBuilder

fun calendarStatAdapter(): (String, String, String, String, Boolean, String, String) -> Unit {
    // Arguments two to seven fill keys k1 to k6 in that order.
    return { action: String, templateId: String, sceneId: String, conditions: String, success: Boolean, code: String, msg: String ->
        StatBuilder.start(action).
                add("k1", templateId).add("k2", sceneId).add("k3", conditions).add("k4", success).add("k5", code).add("k6", msg).commit()
    }
}
