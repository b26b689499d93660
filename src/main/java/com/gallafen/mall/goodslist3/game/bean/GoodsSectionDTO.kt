/*
 * Carries one goods section's header text, icon, recommendation result and ids, all nullable and
 * defaulting to null.
 */
package com.gallafen.mall.goodslist3.game.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class GoodsSectionDTO(
    var title: String? = null,
    var subTitle: String? = null,
    var iconUrl: String? = null,

    var deliverCompList: GameRecommendResult? = null,

    var selectionId: String? = null,
    var sortBy: String? = null,
    var davinciId: String? = null,
)
