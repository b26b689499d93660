/*
 * Implements JsonParser with Gson and builds a new Gson on every call. Subclasses can override
 * buildGson to configure serialization.
 */
package com.r2.diablo.oneprivacy.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

open class RulesGsonParser : JsonParser {
    open fun buildGson(): Gson {
        return Gson()
    }

    override fun <T : Any?> parseArray(text: String?, clazz: Class<T>): List<T> {
        // Building a List-of-clazz type keeps the element class that erasure would lose, so Gson
        // creates clazz instances rather than generic maps.
        val type: Type = TypeToken.getParameterized(List::class.java, clazz).type

        return buildGson().fromJson(text, type)
    }

    override fun <T : Any?> parseObject(text: String?, clazz: Class<T>): T {
        return buildGson().fromJson(text, clazz)
    }

    override fun toJSONString(any: Any?): String {
        return buildGson().toJson(any)
    }
}
