/*
 * Keyword entry with its group, value id and optional track; every field but cardPosition is fixed
 * at construction.
 */
package com.gallafen.mall.goodslist3.bean

import com.gallafen.common.bean.Track

class EmptyLessKeywordData(
    val canRemove: Boolean,
    val type:Int,
    val groupKey: String,
    val keyword: String,
    val valueId: String,
    val track: Track?,
    val parentId: Long? = null,
) {
    //关键字在pd列表中的卡位
    var cardPosition:Int = -1
    companion object{
        /**
         * Values meant for type; nothing in this class checks that type is one of them.
         */
        const val TYPE_PRICE = 2
        const val TYPE_NORMAL = 1
        const val TYPE_RECOMMEND = 3
        const val TYPE_SERVER = 4
    }

}
