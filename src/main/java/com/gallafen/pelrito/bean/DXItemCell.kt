/*
 * Pairs a card's JSON data with an optional, reassignable DXTemplateItem.
 */
package com.gallafen.pelrito.bean

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.template.download.DXTemplateItem

@Keep
data class DXItemCell(val data: JSONObject?, var template: DXTemplateItem?)
