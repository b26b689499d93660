/*
 * Holds a loaded flag plus optional gray-test integers that default to null.
 */
package com.gallafen.mall.onboard

data class GrayDebugState(
    val loaded: Boolean,
    val gameSelectPageMode: Int? = null,
    val countDownTime: Int? = null,
    val gamePop: Int? = null,
    val goodsListVersion: Int? = null,
    val goodsDetailVersion: Int? = null
)
