/*
 * Every field is nullable and defaults to null, so an instance can be built empty; @Keep keeps
 * these classes and their members through code shrinking.
 */
package com.gallafen.mall.favorite.model

import androidx.annotation.Keep

/**
 * 收藏页顶部提示 banner：isDisplay 为 true 时展示标题、描述、头图和第一个按钮。
 */
@Keep
data class BannerInfoDTO(
    var isDisplay: Boolean? = null,
    var bannerContent: BannerContent? = null
) {
    @Keep
    data class BannerContent(
        var title: String? = null,
        var text: String? = null,
        var icon: String? = null,
        var buttonList: List<BannerButton>? = null
    )

    @Keep
    data class BannerButton(
        var text: String? = null,
        var url: String? = null
    )
}
