/*
 * Describes a condition set by id, expand flag, name, sort position and group key list, all
 * nullable and defaulting to null.
 */
package com.gallafen.mall.goodslist3.menu.bean

data class ConditionSetRespDTO(
    /**
     * 条件组ID
     */
    var setId: String? = null,
    /**
     * 是否展开
     */
    var expandSecondNavigation: Boolean? = null,
    /**
     * 条件组名称
     */
    var name: String? = null,
    /**
     * 排序位
     */
    var sortNum: Int? =null,
    var groupKeyList: List<String>? = null,
)
