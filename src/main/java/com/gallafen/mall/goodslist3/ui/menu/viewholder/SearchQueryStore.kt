/*
 * Declares a store of search conditions keyed by a string id, with add, remove and a lookup that
 * returns null when the id is absent.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import com.gallafen.mall.goodslist3.bean.SearchConditionDTO

/**
 * 用于 SearchQuery 的存取对象
 */
interface SearchQueryStore {
    fun addQuery(id: String, query: SearchConditionDTO, fromInit: Boolean = false)
    fun removeQuery(id: String, fromInit: Boolean = false)
    fun getQuery(id: String): SearchConditionDTO?
}
