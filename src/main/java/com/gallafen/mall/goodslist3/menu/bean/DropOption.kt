package com.gallafen.mall.goodslist3.menu.bean

/**
 * Every field is mutable with a default, so DropOption() with no arguments is valid.
 */
class DropOption(
    var postion: String? = null,
    var title: String? = null,
    var ext: Int = 0
) {
    /** The tabs of the option page that the filter tab opens (TabGoodsOptionFragment: filters, saved searches). */
    var dropTabs: List<String>? = listOf("筛选", "订阅")
}
