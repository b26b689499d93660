package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep
import com.gallafen.mall.goods.api.bean.GoodsListBean

/**
 * The price-cut notice of a favourite goods shown in the "mine" header; notifyType 1 shows it.
 */
@Keep
data class GoodsFavoriteNotify(
    var notifyType: Int? = null,
    var goods: GoodsListBean? = null,
    var bargainPrice: Double? = null,
    var isShowBadge: Boolean? = null
)
