package com.gallafen.mall.goods

import com.gallafen.mall.im.api.ITopBannerInfo

/**
 * What the chat page's top banner shows for a goods conversation: the title and the goods info
 * the conversation was opened with, and the banner kind (IChatTopBannerData.TYPE_GOODS).
 */
data class GoodsTopBannerInfo(
    val titleText: String,
    val itemInfo: String,
    val bannerType: String,
) : ITopBannerInfo
