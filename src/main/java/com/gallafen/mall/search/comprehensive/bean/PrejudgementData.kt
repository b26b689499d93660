/*
 * Carries a search keyword with its region data and its region and keyword types; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.gallafen.mall.search.comprehensive.bean

import androidx.annotation.Keep

@Keep
class PrejudgementData(
    var kw: String?,
    var regionData: RegionData?,
    var regionType: String?,
    var keywordType: String?
) {

    /**
     * 是否产品词自动触发搜索,这里不返回，作为内部逻辑用
     * */
    var autoSearch : Boolean = false

    /**
     * Includes autoSearch, which the constructor never sets, so it reads false until assigned.
     */
    override fun toString(): String {
        return "PrejudgementData(kw=$kw, regionData=$regionData, regionType=$regionType, keywordType=$keywordType, autoSearch=$autoSearch)"
    }
}
