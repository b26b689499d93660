/*
 * Forwards every JsonParser call to a delegate. The no-argument constructor picks Gson when its
 * class can be loaded and otherwise falls back to fastjson.
 */
package com.r2.diablo.oneprivacy.config

import com.google.gson.Gson

class RulesJsonParser(private val delegate: JsonParser) : JsonParser {
    constructor() : this(createDefaultParser())


    fun getParser(): JsonParser = delegate
    override fun <T : Any?> parseArray(text: String?, clazz: Class<T>) =
        delegate.parseArray(text, clazz)


    override fun <T : Any?> parseObject(text: String?, clazz: Class<T>) =
        delegate.parseObject(text, clazz)


    override fun toJSONString(any: Any?): String = delegate.toJSONString(any)

    companion object {
        private fun createDefaultParser(): JsonParser {
            return try {
                // check gson exists
                Class.forName("com.google.gson.Gson")
                // Reached only when Class.forName found Gson, since a missing class throws
                // ClassNotFoundException and jumps to the fastjson branch.
                RulesGsonParser()
            } catch (ex: ClassNotFoundException) {
                RulesFastJsonParser()
            }
        }
    }
}
