/*
 * Groups configuration sections such as banners, shortcuts and announcements into one mutable data
 * class, where every property is nullable and defaults to null.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

@Keep
data class MainConfig(
    var searchBar: SearchBar? = null,
    var gameArea: GameArea? = null,
    var atmosphere: HomeAtmosphere? = null,
    var bannerList: MutableList<CommonBannerInfo>? = null,
    var kingKongList: MutableList<ItemBean>? = null,
    var shortcutList: MutableList<Shortcut>? = null,
    var announce: MutableList<ItemBean>? = null,
    var serviceArea: BuyWithConfidenceArea? = null,
    var securityArea: SecurityArea? = null,
    var securityCard: SecurityCard? = null,
    var partners: PartnersInfo? = null,
)
