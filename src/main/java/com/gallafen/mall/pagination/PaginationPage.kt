/*
 * Immutable page: the page number, next-page flag and contents are required, and only the track
 * may be left out.
 */
package com.gallafen.mall.pagination

import com.gallafen.common.bean.Track

class PaginationPage<T>(
    val track: Track? = null,
    val page: Int,
    val hasNextPage: Boolean,
    val contents: List<T>
)
