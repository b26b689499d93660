package com.gallafen.mall.recyclerview.select

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.pagination.PaginationData
import response.ApiResponse

/**
 * What SelectOperateManage needs of a selectable paged list: fetch a page after the last loaded
 * item, turn the answer into items, and make the page's pagination data. matches tells which items
 * "select all" takes; all of them unless overridden.
 */
interface SelectCallback2<Result, Item> {
    suspend fun requestPage(loadPage: Int, lastItem: Item?): ApiResponse<DiabloDataResult<Result>?>

    suspend fun convertToList(data: DiabloDataResult<Result>?): List<Item>

    suspend fun mapToPaginationData(loadPage: Int, list: List<Item>, data: DiabloDataResult<Result>?): PaginationData<Item>

    fun matches(item: Item): Boolean = true
}
