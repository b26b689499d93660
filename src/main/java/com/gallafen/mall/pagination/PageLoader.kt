package com.gallafen.mall.pagination

import com.gallafen.common.mtop.DiabloDataResult

/**
 * The returned PaginationData's page and hasNextPage drive the paging state.
 */
interface PageLoader<Result, Item> {
    /**
     * [page]页加载请求函数，请尽量保持该函数无状态&纯函数
     * @param page 页数
     * @param list 列表数据
     */
    suspend fun loadPage(
        page: Int,
        list: List<Item>,
        diabloResult: DiabloDataResult<Result>,
    ): PaginationData<Item>
}
