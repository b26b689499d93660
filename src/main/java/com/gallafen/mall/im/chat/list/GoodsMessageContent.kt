/*
 * Holds goods message fields as mutable nullable properties, all null by default; hideAccountPic
 * is a nullable Boolean, so unset stays distinct from false.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class GoodsMessageContent {
    var goodsId: String? = null
    var liveId: String? = null
    var liveRoomId: String? = null
    var firstCatName: String? = null
    var firstCatColor: String? = null
    var from: String? = null
    var image: String? = null
    var price: String? = null
    var detailUrl: String? = null
    var hideAccountPic: Boolean? = null

}
