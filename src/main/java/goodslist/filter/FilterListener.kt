/*
 * Callback for adding a single-choice filter group or a multi-choice option, or clearing all
 * filters.
 */
package goodslist.filter

import com.gallafen.mall.goodslist3.bean.filter.FilterDisplayItem

interface FilterListener {
    fun addSingleFilterGroup(groupKey: FilterDisplayItem.SingleFilterGroup)

    fun addMultiFilterOption(groupKey: FilterDisplayItem.MultiFilterOption)

    fun removeAll()
}
