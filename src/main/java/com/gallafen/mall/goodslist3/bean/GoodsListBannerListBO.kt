/*
 * Wraps an optional list of CommonBannerInfo banners, left null until assigned.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

@Keep
class GoodsListBannerListBO {
    var bannerList: List<CommonBannerInfo>? = null
}
