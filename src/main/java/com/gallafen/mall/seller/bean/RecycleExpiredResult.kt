/*
 * Mutable, fully nullable model of one RecycleExpired response page, so readers must supply
 * fallbacks for omitted fields.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class RecycleExpiredResult {
    /** 弹窗标题。 */
    var title: String? = null

    /** 弹窗副标题。 */
    var description: String? = null

    /** 接口返回的总数。 */
    var totalCount: Int? = null

    /** 页码。 */
    var pageNo: Int? = null

    /** 页大小。 */
    var pageSize: Int? = null

    /**
     * Holds this page's items only.
     */
    var items: List<RecycleExpiredItem>? = null

    /** 是否仍有下一页。 */
    var hasMore: Boolean? = null
}
