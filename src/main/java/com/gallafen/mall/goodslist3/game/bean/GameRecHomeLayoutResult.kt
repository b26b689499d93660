/*
 * Layout result holder, kept from shrinking; its four parts (banners, wrapped kingKong entries,
 * goods section, selections) are nullable, defaulting to null.
 */
package com.gallafen.mall.goodslist3.game.bean

import androidx.annotation.Keep
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

@Keep
data class GameRecHomeLayoutResult(
    var banners: List<CommonBannerInfo>? = null,
    var kingKongList: List<DeliverItem<KingKongAreaDTO>>? = null,
    var goodsSection: GoodsSectionDTO? = null,
    var selections: List<RecommendSelectionDTO>? = null
)
