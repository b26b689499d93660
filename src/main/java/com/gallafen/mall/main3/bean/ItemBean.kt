/*
 * Holds one item's data, with every property mutable and defaulting to null except position, which
 * defaults to 0.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

@Keep
data class ItemBean(
    var id: String? = null,
    var title: String? = null,
    var corner: String? = null,
    var imgUrl: String? = null,
    var targetUrl: String? = null,
    var position: Int = 0,
    var davinciId: String? = null,
    var davinciName: String? = null,
    var track: Track? = null,
    var taskId: String? = null,
    var hideTitle: Boolean? = null,
)
