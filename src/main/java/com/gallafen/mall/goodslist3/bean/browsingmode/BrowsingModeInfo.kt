/*
 * Groups the data for a browsing-mode screen: game entries and selections, top and tips images,
 * and goods lists, all nullable.
 */
package com.gallafen.mall.goodslist3.bean.browsingmode

import androidx.annotation.Keep

import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult

@Keep
class BrowsingModeInfo {


    /**
     * Elements are entrance entries, so each carries a goods-list URL besides the select fields.
     */
    var gameSelectInfoList: List<GameEntranceInfo?>? =
        null
    var tipsImage: ImageInfo? = null
    var selectInfoList: List<GameSelectInfo>? = null
    var topImage: ImageInfo? = null
    var goodsList: List<GoodsListBean?>? = null
    var selectGoodsList: GoodsSearchDeliverResult? = null
}
