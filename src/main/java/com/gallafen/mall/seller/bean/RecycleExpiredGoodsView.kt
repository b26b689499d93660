/*
 * Describes one expired goods listing for display: ids, game, category, title, server, first
 * thumbnail, image count and its buttons. Every field starts null, so readers must handle any of
 * them being absent.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class RecycleExpiredGoodsView {

    /** 商品ID */
    var goodsId: Long? = null

    /**  游戏ID  */
    var gameId: Long? = null

    /** 游戏名 */
    var gameName: String? = null

    /** 商品类型ID */
    var categoryId: Long? = null

    /** 商品类型名称 */
    var categoryName: String? = null

    /** 商品标题 */
    var title: String? = null

    /** 区服名称 */
    var serverName: String? = null

    /** 第1张图片，缩略图 */
    var firstImageThumbnailUrl: String? = null

    /** 总图片个数 */
    var imageSize: Int? = null

    /** 按钮列表 */
    var buttonList: List<RecycleExpiredButton>? = null
}
