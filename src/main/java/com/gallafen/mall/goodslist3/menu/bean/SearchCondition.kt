/*
 * Holds one search filter group as fastjson parses it: its type, display hints, selectable options
 * and optional expandable option groups. It also carries UI-only state (expanded flag, selection
 * indices, selected flag, owning set id) that fastjson skips in both directions, so those fields
 * keep their defaults after parsing. As a data class, its equality and copy cover every
 * constructor field, including that UI state.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean

/**
 * Keep stops shrinking tools from removing or renaming members, which fastjson needs to map JSON
 * keys by property name.
 */
@Keep
data class SearchCondition(
        var conditionType: String?,
        var displayType: String?,  //可选属性 有些没有
        var groupName: String?,
        var conditionHints: String?,   //可选属性 有些没有
        var groupKey: String?,    //可选属性 部分没有
        var selectType: Int?,   //单选（选中一个，其他就不能选中） 多选 或 单选，
        var searchConditionRespDTOList: List<GoodsOptionBean>?,
        var disableSelectType: Boolean?,  //是否将selectType禁用
        var optionGroupList: List<ConditionOptionNodeDTO>?,//可展开条件
        var multiSearchCondition: Boolean? = false,
        var jumpSecondConditionPage:Boolean? = false,
        @JSONField(deserialize = false, serialize = false) //控制是否展开显示，默认为收起
        var isExpanded: Boolean? = false,
        @JSONField(deserialize = false, serialize = false) //选择项的坐标
        var groupSelectIndex: MutableList<Int>? =  mutableListOf(0, 0),//当前默认选中第一项
        @JSONField(deserialize = false, serialize = false) //选择项的坐标 group序号
        var selectedIndex: Int? = null,
        @JSONField(deserialize = false, serialize = false)
        var hasSelectedOptions: Boolean = false,
        @JSONField(deserialize = false, serialize = false)
        var belongSetId:String? = null


) {

    companion object {
        /**
         * The three selection values run -1, 0, 1 in order: previous, current, next.
         */
        const val SELECTED_PREVIOUS = -1
        const val SELECTED_CURRENT = 0
        const val SELECTED_NEXT = 1

        /**
         * These levels equal 0 and 1, the two slots of the default groupSelectIndex list.
         */
        const val GROUP_LEVEL_1 = 0
        const val GROUP_LEVEL_2 = 1
    }

    fun getSelectedCount():Int {
        if (multiSearchCondition == true) {
            return 0
        }
        return 0
    }
}
