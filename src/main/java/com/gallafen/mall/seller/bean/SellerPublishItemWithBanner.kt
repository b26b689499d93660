/*
 * Groups a list of banner entries, a seller account result and top tips. Each field is nullable
 * and starts as null.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

import com.gallafen.mall.ui.banner.model.CommonBannerInfo

@Keep
class SellerPublishItemWithBanner {
    var itemPublishBannerDTO: List<CommonBannerInfo>? = null
    var sellAccountDTO: SellerAccountResult? = null
    var tipsInfoDTO: SellerTopTips? = null
}
