/*
 * Holds the recId and sceneId attached to a suggestion result; both may be null.
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep

@Keep
data class SuggestionTrack(
  val recId: String?,
  val sceneId: String?
)
