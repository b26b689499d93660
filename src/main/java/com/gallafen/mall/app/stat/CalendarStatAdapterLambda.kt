/*
 * Records calendar operations as tech business logs by mapping seven callback arguments onto one
 * log entry.
 */
package com.gallafen.mall.app.stat

import com.gallafen.common.stat.BizLogBuilder

object CalendarStatAdapterLambda : (String, String, String, String, Boolean, String, String) -> Unit {
    override fun invoke(action: String, templateId: String, sceneId: String, conditions: String, success: Boolean, code: String, msg: String) {
        // After action, the arguments map by position to k1 through k6, and success is added as a
        // Boolean.
        BizLogBuilder.createTech(action)
                .addArg("k1", templateId)
                .addArg("k2", sceneId)
                .addArg("k3", conditions)
                .addArg("k4", success)
                .addArg("k5", code)
                .addArg("k6", msg)
                .commit2()
    }
}
