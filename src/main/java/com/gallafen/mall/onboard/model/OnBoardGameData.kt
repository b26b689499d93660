/*
 * Holds one nullable OnBoardGameResult, so readers must null-check it before reaching games or
 * tips.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep

@Keep
data class OnBoardGameData(
    val result: OnBoardGameResult?
)
