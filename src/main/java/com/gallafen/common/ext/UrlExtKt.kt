/*
 * Extension helpers that add, merge or drop query parameters on URL strings and android Uri
 * objects, and check whether a URL or host belongs to a domain list. String forms parse with
 * Uri.parse, hand off to the Uri forms and turn the result back with toString. appendQueryParams
 * switches to mergeQueryParams when passed values must win. On any exception the error goes to
 * Logger2 and the input comes back unchanged.
 */
package com.gallafen.common.ext

import android.net.Uri
import logging.Logger2

/**
 * 将参数拼接到URL中
 *
 * @param params 参数列表
 * @param replaceInnerUrl 如果url有重复参数，是否使用传进来的params替换原url中参数
 */
fun String.appendQueryParamsToUrl(
    params: Map<String, Any?>?,
    replaceInnerUrl: Boolean = false
): String? {
    val uri = Uri.parse(this)
    return uri.appendQueryParams(params, replaceInnerUrl)?.toString()
}

fun Uri.appendQueryParams(
    params: Map<String, Any?>?,
    replaceInnerUrl: Boolean
): Uri? {
    // Null or empty params return the receiver itself.
    if (params.isNullOrEmpty()) {
        return this
    }
    var cloneUri: Uri = this
    if (replaceInnerUrl) {
        cloneUri = cloneUri.mergeQueryParams(params)
    } else {
        try {
            val uriBuilder = buildUpon()
            for (entry in params.entries) {
                // Keys already in the query are kept: with "a=1" and params {a=2, b=3} the result
                // is "a=1&b=3". A key present with an empty value gives "" here, so it is skipped
                // too.
                val preValue = getQueryParameter(entry.key)
                if (preValue == null) {
                    uriBuilder.appendQueryParameter(entry.key, (entry.value ?: "").toString())
                }
            }
            cloneUri = uriBuilder.build()
        } catch (e: Exception) {
            // cloneUri is still the receiver here, so the original Uri is returned.
            Logger2.logException(e)
        }
    }
    return cloneUri
}

// The package's copy is in UrlExt.kt; this second copy is hidden so that callers get that one.
@Deprecated("The package's copy is in UrlExt.kt", level = DeprecationLevel.HIDDEN)
fun String.removeQueryParams(key: List<String>?): String {
    val uri = Uri.parse(this)
    if (key.isNullOrEmpty()) {
        return this
    }
    try {
        val queryMap = mutableMapOf<String, Any?>()
        val names = uri.getQueryParameterNames()
        for (name in names) {
            if (name !in key) {
                // getQueryParameter yields only the first value, so a repeated kept name ends up
                // with one value.
                queryMap[name] = uri.getQueryParameter(name)
            }
        }
        val uriBuilder = uri.buildUpon()
        uriBuilder.clearQuery()
        for (entry in queryMap.entries) {
            uriBuilder.appendQueryParameter(entry.key, (entry.value ?: "").toString())
        }
        return uriBuilder.build().toString()
    } catch (e: Exception) {
        Logger2.logException(e)
    }
    return this
}

fun String?.isUrlInDomains(domains: List<String>): Boolean {
    if (this == null) {
        return false
    }
    for (domain in domains) {
        if (startsWith("https://$domain/") || startsWith("http://$domain/")) {
            return true
        }
    }
    return false
}

fun Uri?.isHostInDomains(domains: List<String>): Boolean {
    val host = this?.host
    if (host == null) {
        return false
    }
    for (domain in domains) {
        // Exact, case-sensitive equality; subdomains do not match.
        if (host == domain) {
            return true
        }
    }
    return false
}

// Passed params take precedence; original query values only fill in missing keys
private fun Uri.mergeQueryParams(params: Map<String, Any?>?): Uri {
    if (params.isNullOrEmpty()) {
        return this
    }
    var cloneUri: Uri = this
    try {
        val mutableParamsToUse = mutableMapOf<String, Any?>()
        // mutableMapOf keeps insertion order, so passed keys come first, then keys only in the
        // original query.
        mutableParamsToUse.putAll(params)
        for (name in queryParameterNames) {
            // A passed key mapped to null is also filled from the query: params {a=null} on "a=1"
            // keeps a=1.
            if (mutableParamsToUse[name] == null) {
                mutableParamsToUse[name] = getQueryParameter(name)
            }
        }
        val uriBuilder = buildUpon()
        uriBuilder.clearQuery()
        for (entry in mutableParamsToUse.entries) {
            uriBuilder.appendQueryParameter(entry.key, (entry.value ?: "").toString())
        }
        cloneUri = uriBuilder.build()
    } catch (e: Exception) {
        Logger2.logException(e)
    }
    return cloneUri
}

// The package's copy is in UrlExt.kt; this second copy is hidden so that callers get that one.
@Deprecated("The package's copy is in UrlExt.kt", level = DeprecationLevel.HIDDEN)
fun String.appendKeyValues(replaceInnerUrl: Boolean, vararg kvPair: Any?): String? {
    if (kvPair.size < 2) {
        return this
    }
    val params = mutableMapOf<String, Any?>()
    var i = 0
    while (i < kvPair.size) {
        // A trailing unpaired key is dropped: ("a", 1, "b") gives {a=1}.
        if ((i + 1) <= kvPair.size - 1) {
            val key: Any? = kvPair[i]
            val value: Any? = kvPair[i + 1]
            // A null key becomes an empty-string key.
            params[key?.toString() ?: ""] = value
        }
        i += 2
    }
    val noSpmUri = this.appendQueryParamsToUrl(params, replaceInnerUrl)
    Logger2.log("appendParamsForUrl: url= $this\uff0c spm = $noSpmUri")
    return noSpmUri
}
