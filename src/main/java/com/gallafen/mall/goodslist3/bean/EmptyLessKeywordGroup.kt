/*
 * Bundles keyword entries under one optional prompt; the list defaults to empty.
 */
package com.gallafen.mall.goodslist3.bean

import com.gallafen.common.bean.Track

class EmptyLessKeywordGroup(
    val canRemove: Boolean,
    val prompt: String? = null,
    val emptyLessKeywordData: List<EmptyLessKeywordData> = listOf(),
    val track: Track?,
)
