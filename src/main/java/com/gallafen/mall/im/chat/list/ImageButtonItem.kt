/*
 * Describes an image button; every field starts null except disabled, which defaults to false.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
class ImageButtonItem {
    var icon: String? = null
    var type: String? = null
    var bizParameter: JSONObject? = null
    var disabled = false
}
