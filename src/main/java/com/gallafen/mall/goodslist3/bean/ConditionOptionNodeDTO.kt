package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

const val ITEM_TYPE_LETTER  = 1
const val ITEM_TYPE_TOP = 2

@Keep
class ConditionOptionNodeDTO {
    var valueId: String? = null
    var name: String? = null
    // the level-1 group key of a grouped option tree
    var groupKey: String? = null
    var iconUrl: String? = null
    var iconWidth : Int? = null
    var iconHeight : Int? = null
    var isGroup: Boolean? = null
    var firstChar: String? = ""
    var isSelected = false
    //区分选项是选项本身，还是首字母、热门的选项
    var type = ITEM_TYPE_TOP


    var childList: List<ConditionOptionNodeDTO>? = null
    /** A "more" cell of an expandable lineup list rather than an option: 1 expand, 2 open the second-level page, 3 collapse. */
    var isMoreCell = false
    /** Whether this node's option list is shown whole (after the "more" cell was tapped). */
    var isExpanded = false
    var moreCellType = 0

    /**
     * Equality uses only valueId and name, so isSelected, type and childList never affect list or
     * set lookups. hashCode uses the same two fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ConditionOptionNodeDTO

        if (valueId != other.valueId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = valueId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConditionOptionNodeDTO(valueId=$valueId, name=$name, iconUrl=$iconUrl, firstChar=$firstChar)"
    }

    /**
     * type becomes the adapter view type, so set it before wrapping.
     */
    fun toTypeEntry(): TypeEntry<out Any?> {
       return TypeEntry(this, type)
    }


}
