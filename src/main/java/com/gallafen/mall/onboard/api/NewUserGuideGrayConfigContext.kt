/*
 * Bundles the new-user guide gray configuration: an enabled flag, three integer settings and an
 * experiment group.
 */
package com.gallafen.mall.onboard.api

import androidx.annotation.Keep

@Keep
data class NewUserGuideGrayConfigContext(
    val enabled: Boolean,
    val gamePop: Int,
    val goodsListVersion: Int,
    val goodsDetailVersion: Int,
    val experimentGroup: String
)
