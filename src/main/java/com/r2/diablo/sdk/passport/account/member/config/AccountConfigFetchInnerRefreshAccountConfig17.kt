/*
 * Parses JSON into a LoginGuideViewConfig when invoked as a no-argument function, and returns null
 * whenever fastjson throws an exception.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.r2.diablo.sdk.passport.account.member.entity.LoginGuideViewConfig

internal class AccountConfigFetchInnerRefreshAccountConfig17(private val json: String) : () -> Any? {
    override fun invoke(): Any? {
        return try { JSON.parseObject(json, LoginGuideViewConfig::class.java) } catch (e: Exception) { null }

    }
}
