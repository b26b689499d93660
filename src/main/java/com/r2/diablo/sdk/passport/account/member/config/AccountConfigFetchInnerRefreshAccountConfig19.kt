/*
 * Parses JSON into a boxed Boolean when invoked, so a parse exception can be reported as a null
 * result.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

internal class AccountConfigFetchInnerRefreshAccountConfig19(private val json: String) : () -> Any? {
    override fun invoke(): Any? {
        return try { JSON.parseObject(json, Boolean::class.javaObjectType) } catch (e: Exception) { null }

    }
}
