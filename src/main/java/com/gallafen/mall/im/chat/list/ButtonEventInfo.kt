package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

/**
 * What a card button does when tapped: the action name, the request params (mtop api, v and
 * bizParams for the mtop actions, url for openWindow) and the form state the card collects.
 */
@Keep
class ButtonEventInfo {
    var action: String? = null
    var params: JSONObject? = null
    var inputText: String? = null
    var msgList: List<String>? = null
    var uploading: Boolean? = null

    /**
     * Typed text that is only blanks is not a valid input; no text at all is left to the
     * card's must-input checks.
     */
    fun validateInput(): Boolean {
        val text = inputText ?: return true
        return text.isEmpty() || text.isNotBlank()
    }
}
