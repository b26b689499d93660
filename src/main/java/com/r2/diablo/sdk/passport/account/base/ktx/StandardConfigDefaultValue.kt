/*
 * Parses its JSON text into a single value on each call, and any parse exception yields null
 * instead.
 */
package com.r2.diablo.sdk.passport.account.base.ktx

import com.alibaba.fastjson.JSON

class StandardConfigDefaultValue(
    private val json: String
) : () -> Any? {
    override fun invoke(): Any? {
        return try {
            JSON.parseObject(json, Any::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
