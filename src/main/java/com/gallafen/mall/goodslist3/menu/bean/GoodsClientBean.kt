package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

/** The clients (OS / app) a game's goods can be filtered by, for the client picker of the goods-list menu. */
@Keep
class GoodsClientBean {
    var list: List<GoodsServerBean>? = null
    /** When true the picker shows no "全部客户端" row. */
    var hideDefaultOption: Boolean? = null
    var multiClientSupported: Boolean = false
}
