/*
 * Delegates entirely to saveLastQueryParams and does no other work.
 */
package com.gallafen.mall.goodslist3.ui.list

/**
 * 保存上次查询参数
 */
internal fun GoodsListViewModel3.refreshHotOptionsTail() {
    saveLastQueryParams()
}
