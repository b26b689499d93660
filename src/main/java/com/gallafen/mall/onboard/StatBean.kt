/*
 * Carries one game item plus optional context for OnboardStatReporter. trackGameUnit reads pos and
 * modulePos, and trackSearchUnit reads num, position, keyword and keywordType.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.model.GameItem

internal data class StatBean(
    val gameItem: GameItem,
    val selected: Boolean? = null,
    val modulePos: Int? = null,
    val pos: Int? = null,
    val queryId: String? = null,
    val num: Int? = null,
    val position: Int? = null,
    val keyword: String? = null,
    val keywordType: String? = null,
    val task_id: String? = null
)
