/*
 * Plain mutable holder for one bottom button's settings; every property starts null, and three
 * carry untyped JSONObject payloads.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
class BottomBtnBean {

    var priority: Int? = null
    var buttonId: String? = null
    var buttonName: String? = null
    var jumpUrl: String? = null
    var action: String? = null
    var extInfo: JSONObject? = null
    var bizLogParameter: JSONObject? = null
    var bizParameter: JSONObject? = null
    var request: String? = null
}
