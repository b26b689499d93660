/*
 * Holds the onboarding-guide values derived for debug display. With initialized false, every other
 * field keeps its null default.
 */
package com.gallafen.mall.onboard

data class NewUserGuideDerivedDebugState(
    val initialized: Boolean,
    val homeScheme: String? = null,
    val homeShouldShow: Boolean? = null,
    val goodsListScheme: String? = null,
    val goodsListPending: Boolean? = null,
    val goodsListShouldShow: Boolean? = null,
    val goodsListForceSelection: Boolean? = null,
    val detailScheme: String? = null,
    val detailEnabled: Boolean? = null,
    val showSecurityGuide: Boolean? = null,
    val showBargainGuide: Boolean? = null,
    val bargainRemainingCount: Int? = null,
)
