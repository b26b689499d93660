/*
 * Mutable result holder whose fields all start null, so readers must check each field before use.
 */
package com.gallafen.mall.pagination

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class PaginationDataResult<T> {
    var contents: T? = null
    var hasNextPage: Boolean? = null

    var track: Track? = null
}
