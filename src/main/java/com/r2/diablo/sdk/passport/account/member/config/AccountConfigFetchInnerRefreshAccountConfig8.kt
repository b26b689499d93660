/*
 * Parses a JSON string into a String value as a no-argument function, returning null when parsing
 * fails.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

internal class AccountConfigFetchInnerRefreshAccountConfig8(private val json: String) : () -> Any? {
    override fun invoke(): Any? {
        return try { JSON.parseObject(json, String::class.java) } catch (e: Exception) { null }

    }
}
