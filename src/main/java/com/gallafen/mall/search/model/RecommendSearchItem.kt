/*
 * Carries one recommended search entry; every field is nullable and defaults to empty text.
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep

@Keep
class RecommendSearchItem(
    var firstChar: String? = "",
    var gameId: String? = "",
    var gameName: String? = "",
    var slotId: String? = ""
)
