/*
 * Immutable value holding the switches, group, scheme number, delay and remaining count for
 * detail-page guides.
 */
package com.gallafen.mall.onboard

data class DetailGuideContext(
    val enabled: Boolean,
    val experimentGroup: String,
    val detailScheme: Int,
    val showSecurityGuide: Boolean,
    val bargainDelayMs: Long,
    val showBargainGuide: Boolean,
    val bargainRemainingCount: Int,
)
