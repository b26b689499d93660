/*
 * A function object that parses its JSON text as a String with fastjson and returns null on any
 * exception.
 */
package com.r2.diablo.sdk.passport.account.base.utils

import com.alibaba.fastjson.JSON

internal class SwitchJsonParser2(private val json: String): () -> String? {
    override fun invoke(): String? {
        return try {
            JSON.parseObject(json, String::class.java)
        }catch (e: Exception){
            null
        }
    }

}
