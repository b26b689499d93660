/*
 * Maps displayType to an Int: a missing or non-numeric value gives 4, and 7 becomes 8 when
 * multiSearchCondition is true.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

fun SearchCondition.resolveDisplayType(): Int {
    var type = displayType?.toIntOrNull() ?: 4
    if (type == 7 && multiSearchCondition == true) {
        type = 8
    }
    return type
}
