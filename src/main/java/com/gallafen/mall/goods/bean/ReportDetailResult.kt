/*
 * Holds an optional fastjson array of report components, null until assigned.
 */
package com.gallafen.mall.goods.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONArray

@Keep
class ReportDetailResult {
    var components: JSONArray? = null
}
