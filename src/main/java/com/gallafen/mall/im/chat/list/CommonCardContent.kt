/*
 * Holds card data in mutable nullable fields, each null by default; @Keep preserves the class
 * under code shrinking.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

@Keep
class CommonCardContent {
    var orderId: String? = null
    var type: String? = null
    var cardTypeEntry: List<TypeEntry<*>>? = null
    var value: String? = null
    var extInfo: JSONObject? = null
}
