/*
 * Pairs a non-null game list with optional tips text; @Keep keeps it through shrinking.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep

@Keep
data class OnBoardGameResult(
    val games: List<GameItem>,
    val tips: String?
)
