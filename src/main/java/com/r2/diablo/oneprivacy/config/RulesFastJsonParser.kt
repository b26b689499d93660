/*
 * Implements JsonParser by handing each call straight to fastjson's static JSON methods, so
 * parsing and output follow fastjson's defaults.
 */
package com.r2.diablo.oneprivacy.config

import com.alibaba.fastjson.JSON

class RulesFastJsonParser : JsonParser {
    override fun <T : Any?> parseArray(text: String?, clazz: Class<T>): List<T> {
        return JSON.parseArray(text, clazz)
    }

    override fun <T : Any?> parseObject(text: String?, clazz: Class<T>): T {
        return JSON.parseObject(text, clazz)
    }

    override fun toJSONString(any: Any?): String {
        return JSON.toJSONString(any)
    }
}
