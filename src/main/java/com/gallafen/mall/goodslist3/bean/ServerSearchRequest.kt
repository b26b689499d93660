/*
 * Holds one search request's category, optional keyword, page and page size as mutable fields.
 */
package com.gallafen.mall.goodslist3.bean

class ServerSearchRequest(categoryId: Long, keyWord: String?, page: Int, pageSize: Int) {
    var categoryId: Long = categoryId
    var keyWord: String? = keyWord
    var page: Int = page
    var pageSize: Int = pageSize
}
