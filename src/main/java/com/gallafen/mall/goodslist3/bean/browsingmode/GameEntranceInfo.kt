/*
 * Extends GameSelectInfo with a goods-list URL, which the inherited writeToParcel does not write.
 */
package com.gallafen.mall.goodslist3.bean.browsingmode

import androidx.annotation.Keep

@Keep
class GameEntranceInfo: GameSelectInfo(){
    var gameGoodsListUrl: String? = null

}
