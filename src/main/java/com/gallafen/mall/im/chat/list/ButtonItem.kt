package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

/**
 * One button of a chat card as the server sends it; eventInfo is built on the client.
 */
@Keep
class ButtonItem {
    var btnId: String? = null
    var buttonId: String? = null
    var actionName: String? = null
    var actionTitle: String? = null
    var actionTitleBorderColor: String? = null
    var actionUrl: String? = null
    var jumpUrl: String? = null
    var bizParameter: JSONObject? = null
    var disabled = false
    var defaultText: String? = null

    @field:JSONField(serialize = false)
    var eventInfo: ButtonEventInfo? = null
}
