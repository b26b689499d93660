/*
 * Parses the JSON text into a Boolean each time it is invoked as a function.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

class BooleanConfigParser(private val json: String) : () -> Boolean? {
    override fun invoke(): Boolean? = try {
        JSON.parseObject(json, Boolean::class.java)
    } catch (ex: Exception) {
        // A parse failure gives null.
        null
    }
}
