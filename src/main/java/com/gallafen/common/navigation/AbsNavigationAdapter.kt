/*
 * Supplies the link prefixes the navigation framework matches against. The custom-scheme prefix is
 * the primary one, and http and https forms of the same host and path are also accepted. Each
 * prefix ends in "?", so the query string follows it directly.
 */
package com.gallafen.common.navigation

import com.r2.diablo.arch.componnent.gundamx.navigation.GundamNavigationAdapter

abstract class AbsNavigationAdapter : GundamNavigationAdapter() {
    companion object {
        const val SCHEMA = "jiaoyimao"
        const val HOST = "com.gallafen.mall"
        const val PATH = "open"
        const val URI_PREFIX_SCHEMA =
            "$SCHEMA://$HOST/$PATH?"
        const val URI_PREFIX_HTTP = "http://$HOST/$PATH?"
        const val URI_PREFIX_HTTPS = "https://$HOST/$PATH?"
    }

    override fun getUriPrefix(): String {
        return URI_PREFIX_SCHEMA
    }

    /**
     * Builds a new list on every call, so a caller that changes it affects no other caller.
     */
    override fun getUriPrefixs(): MutableList<String> {
        val prefixes: MutableList<String> = mutableListOf()
        prefixes.add(URI_PREFIX_SCHEMA)
        prefixes.add(URI_PREFIX_HTTP)
        prefixes.add(URI_PREFIX_HTTPS)
        return prefixes
    }
}
