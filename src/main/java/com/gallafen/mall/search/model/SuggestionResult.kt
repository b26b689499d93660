/*
 * Pairs a nullable suggestion list with the tracking ids for that result.
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep

@Keep
data class SuggestionResult(
  val suggestions: List<SuggestionItem>?,
  val track: SuggestionTrack?
)
