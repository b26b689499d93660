/*
 * Declares a paged data source that fetches one page at a time and turns the response into list
 * items.
 */
package com.gallafen.mall.recyclerview.select

import com.gallafen.common.mtop.DiabloDataResult
import response.ApiResponse

interface PagingLoader<Result, Item> {
    suspend fun loadNextPage(page: Int, lastItem: Item?): ApiResponse<DiabloDataResult<Result>>
    suspend fun convertItems(data: DiabloDataResult<Result>?): List<Item>
}
