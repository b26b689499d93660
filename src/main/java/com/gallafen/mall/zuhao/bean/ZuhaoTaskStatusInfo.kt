/*
 * Carries one task's status fields; every property has a default, so partial data still
 * constructs, and only fulfillmentType can be reassigned.
 */
package com.gallafen.mall.zuhao.bean

import androidx.annotation.Keep

@Keep
data class ZuhaoTaskStatusInfo(
    val bizOrderId: String? = null,
    val taskId: String? = null,
    val sessionId: String? = null,
    val cloudStatus: Int = 0,
    val checkLeftTime: Int? = null,
    val rentLeftTime: Int? = null,
    val tutorialUrl: String? = null,
    var fulfillmentType: Int? = null,
)
