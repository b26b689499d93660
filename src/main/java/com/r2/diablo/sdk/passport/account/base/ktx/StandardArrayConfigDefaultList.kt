/*
 * Parses its JSON array text on each call, and any parse exception yields null instead.
 */
package com.r2.diablo.sdk.passport.account.base.ktx

import com.alibaba.fastjson.JSON

class StandardArrayConfigDefaultList(
    private val json: String
) : () -> List<Any>? {
    override fun invoke(): List<Any>? {
        return try {
            JSON.parseArray(json, Any::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
