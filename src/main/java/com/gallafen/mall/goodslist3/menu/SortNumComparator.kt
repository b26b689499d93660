/*
 * Orders items by ascending sortNum, counting a null sortNum as 0; every element must be a
 * ConditionSetRespDTO or the cast throws.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO

class SortNumComparator<T : Any> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val val1 = (o1 as ConditionSetRespDTO).sortNum ?: 0
        val val2 = (o2 as ConditionSetRespDTO).sortNum ?: 0
        return compareValues(val1, val2)
    }
}
