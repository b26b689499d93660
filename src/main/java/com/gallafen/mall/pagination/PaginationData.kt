package com.gallafen.mall.pagination

import com.gallafen.common.bean.Track

/**
 * 加载的分页数据
 * @param T 返回数据类型
 */
class PaginationData<T> (
    val track: Track? = null,
    /**
     * 当前分页请求的页数
     */
    val page: Int,
    /**
     * 后面是否还有下一页
     */
    val hasNextPage: Boolean,
    /**
     * 分页内容
     */
    val contents: List<T>,
)
