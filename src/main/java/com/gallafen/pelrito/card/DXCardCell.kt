/*
 * Parses one card's JSON into a DXCardUI style and a DXTemplateItem naming the template to render.
 */
package com.gallafen.pelrito.card

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.template.download.DXTemplateItem

@Keep
class DXCardCell(item: JSONObject) {

    val data: JSONObject = item

    /**
     * 卡片 样式数据
     */
    val ui: DXCardUI?

    /**
     * 当前 cell 正在使用的 DXTemplateItem
     */
    var template: DXTemplateItem?

    init {
        val uiJSON = data.getJSONObject("ui")
        // Null when the item has no "ui" object.
        this.ui = uiJSON?.toJavaObject(DXCardUI::class.java)

        val templateJSON = data.getJSONObject("template")
        // Built even without a "template" object, in which case name and url are null and version
        // is 0.
        template = DXTemplateItem().apply {
            name = templateJSON?.getString("name")
            version = templateJSON?.getLongValue("version") ?: 0L
            templateUrl = templateJSON?.getString("url")
        }
    }

}
