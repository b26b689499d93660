/*
 * Mutable banner record whose text fields default to empty strings, except name, davinciId and
 * title, which default to null.
 */
package com.gallafen.mall.ui.banner.model

import androidx.annotation.Keep

@Keep
data class CommonBannerInfo(

    var id: String? = "",

    var name: String? = null,

    var imgUrl: String? = "",

    var targetUrl: String? = "",

    var davinciId: String? = null,

    var davinciName: String? = "",

    var title: String? = null,

    // 位置
    var position: Int = 0
)
