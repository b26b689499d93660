/*
 * One search suggestion entry; every field is nullable, so callers must check each.
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep

@Keep
data class SuggestionItem(
  val cname: String?,
  val keyword: String?,
  val slotId: String?,
  val word: String?
)
