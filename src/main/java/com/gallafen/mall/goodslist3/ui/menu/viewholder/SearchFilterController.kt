package com.gallafen.mall.goodslist3.ui.menu.viewholder

import com.gallafen.mall.goodslist3.bean.OptionSearchBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

/**
 * 筛选控制器
 *
 * 管理已选条件（添加/移除/查询）、筛选选项以及二级筛选面板
 */
interface SearchFilterController {

    // ========================== 查询条件管理 ==========================

    /**
     * 添加筛选条件
     *
     * @param id 筛选 key
     * @param query 筛选条件数据
     */
    fun addQuery(id: String?, query: SearchConditionDTO?, fromInit: Boolean = false, promote: Boolean = true)

    /**
     * 移除筛选条件
     *
     * @param id 筛选 key
     */
    fun removeQuery(id: String?, fromInit: Boolean = false)

    /**
     * 获取单个筛选条件
     *
     * @param id 筛选 key
     * @return 筛选条件数据
     */
    fun getQuery(id: String?): SearchConditionDTO?

    /**
     * 获取所有筛选条件
     *
     * @return id -> SearchConditionDTO 的映射
     */
    fun getQueryMap(): Map<String, SearchConditionDTO?> = emptyMap()

    /**
     * 获取筛选条件数量
     */
    fun getGlobalSelectedCount(): Int = 0

    // ========================== 筛选选项管理 ==========================

    /**
     * 获取当前筛选选项列表
     */
    fun getFilterOptionList(): List<SearchCondition>? = null

    /**
     * 打开二级筛选面板
     */
    fun openSecondaryFilter(condition: SearchCondition) {}

    /**
     * 搜索所有选项
     *
     * @param keyword 搜索关键词
     * @return 匹配的选项列表
     */
    fun searchAllOptions(keyword: String): List<OptionSearchBean> = emptyList()

    // ========================== 通知 ==========================

    /**
     * 二级筛选面板关闭时回调
     */
    fun onSecondaryFilterClosed(groupKeys: Set<String>) {}
}
