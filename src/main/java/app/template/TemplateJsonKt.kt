/*
 * Reads template fields from a fastjson JSONObject; the view type falls back to the template
 * name's hash.
 */
package app.template

import com.alibaba.fastjson.JSONObject

/**
 * 从中台数据中获取ViewType
 */
fun JSONObject.viewType(): Int {
    // With no viewType and no name, the null name hashes to 0.
    return getInteger("viewType") ?: templateName().hashCode()
}

/**
 * 从中台数据中获取模版名
 */
fun JSONObject.templateName(): String? {
    return getJSONObject("template")?.getString("name")
}

/**
 * 是否有模版信息
 */
fun JSONObject.hasTemplateName(): Boolean {
    val templateName = templateName()
    return !templateName.isNullOrEmpty()
}
