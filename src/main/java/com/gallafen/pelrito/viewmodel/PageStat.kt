/*
 * Carries an optional page name and fastjson argument object; @Keep retains it under shrinking.
 */
package com.gallafen.pelrito.viewmodel

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
class PageStat {
    /** 业务自定义页面名称 */
    var pageName: String? = null

    /** 业务自定义参数 */
    var args: JSONObject? = null
}
