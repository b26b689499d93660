/*
 * Reads, adds, replaces and removes query parameters on Android Uri values and URL strings. Adding
 * runs from appendKeyValues through appendParamsToUrl into appendUriParams. That last function
 * either appends missing keys itself or hands off to replaceQueryParams to rebuild the query.
 * Reading runs from parseUrlParams into getQueryParams, which falls back to parseQueryString and
 * decodeValue when reading the Uri throws. Most functions log or print exceptions and return the
 * input or what was parsed so far.
 */
package com.gallafen.common.ext

import android.net.Uri
import log.Logger
import java.net.URLDecoder

/**
 * 追加参数到URL
 * @param replaceInnerUrl 为true时，指定参数覆盖URL已存在的参数；为false时，只追加URL不存在的参数
 */
fun Uri.appendUriParams(params: Map<String, Any?>?, replaceInnerUrl: Boolean): Uri? {
    // Starts as the receiver, so empty params and any exception below both return the original
    // Uri.
    var ret: Uri? = this
    if (params == null || params.isEmpty()) {
        return ret
    }
    if (replaceInnerUrl) {
        // 替换URL内已有的参数
        ret = replaceQueryParams(this, params)
    } else {
        // 仅添加参数，同名参数以URL内为准
        try {
            // 构建一个新的Uri对象
            val builder = this.buildUpon()
            // 把URL中没有的参数添加进去
            for ((k, v) in params) {
                // queryParameter在URL不存在时返回null
                if (this.getQueryParameter(k) == null) {
                    // getQueryParameter returns an empty string for a key present without a value,
                    // so only absent keys are appended. A null value is appended as an empty
                    // string, e.g. a=null gives a=.
                    builder?.appendQueryParameter(k, (v ?: "").toString())
                }
            }
            ret = builder?.build()
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
    return ret
}

/**
 * 追加参数到URL
 * @param replaceInnerUrl 为true时，指定参数覆盖URL已存在的参数；为false时，只追加URL不存在的参数
 */
fun String.appendParamsToUrl(params: Map<String, Any?>?, replaceInnerUrl: Boolean = false): String? {
    val uri = Uri.parse(this)
    return uri.appendUriParams(params, replaceInnerUrl)?.toString()
}

/**
 * 把key-value键值对参数追加到指定url字符串中
 * @param replaceInnerUrl 为true时，指定参数覆盖URL已存在的参数；为false时，只追加URL不存在的参数
 */
fun String.appendKeyValues(replaceInnerUrl: Boolean, vararg kvPair: Any?): String? {
    if (kvPair.size < 2) {
        return this
    }

    // A LinkedHashMap keeps call order. A repeated key keeps its first position but takes the
    // later value, and a null key becomes an empty-string key.
    val map = linkedMapOf<String, Any?>()
    var i = 0
    while (i < kvPair.size) {
        // Pairs start at even indices, so a trailing element without a partner is dropped: ("a",
        // 1, "b") yields only a=1.
        if (i + 1 <= kvPair.size - 1) {
            val k = kvPair[i]?.toString() ?: ""
            val v = kvPair[i+1]
            map[k] = v
        }
        i += 2
    }
    val ret = this.appendParamsToUrl(map, replaceInnerUrl)
    Logger.log("appendParamsForUrl: url= ${this}， spm = $ret")
    return ret
}

/**
 * 替换已存在的参数并追加新增的参数，不存在于params的已有参数会原样保留
 */
private fun replaceQueryParams(uri: Uri, params: Map<String, Any?>?): Uri {
    var ret = uri
    if (params == null || params.isEmpty()) {
        return ret
    }
    try {
        // 使用LinkedHashMap，保持参数的添加顺序
        val allParams = LinkedHashMap<String, Any?>()
        // 添加新参数
        allParams.putAll(params)

        // 把URL中原有而params中没有的参数补进来
        for (key in uri.queryParameterNames) {
            // params中不存在同名参数，把uri内的原值放进map
            if (allParams[key] == null) {
                // Reached for URL keys that params lacks or maps to null, so a key passed with
                // null keeps the URL's value. A repeated URL key collapses to its first value.
                // Example: ?a=1&b=2 with params {b=3, c=null} becomes ?b=3&c=&a=1, with params'
                // keys first.
                allParams[key] = uri.getQueryParameter(key)
            }
        }
        // 构建一个新的Uri对象
        val builder = uri.buildUpon()
        // 移除原URL的所有参数，准备重新添加
        builder.clearQuery()
        // 把参数添加进去
        for ((k, v) in allParams) {
            builder.appendQueryParameter(k, (v ?: "").toString())
        }
        ret = builder.build()
    } catch (e: Exception) {
        Logger.logException(e)
    }
    return ret
}

/**
 * 判断URI的host是否属于给定的域名列表
 */
fun Uri?.hostMatches(domains: List<String>): Boolean {
    // Exact string equality on the whole host, so subdomains do not match. A null Uri or host
    // gives false.
    return this?.host?.let { host ->
        domains.any { host == it }
    } ?: false
}

/**
 * 解析查询字符串为参数Map
 */
private fun parseQueryString(queryString: String?): Map<String, String> {
    if (queryString.isNullOrBlank()) return emptyMap()

    val params = mutableMapOf<String, String>()

    try {
        // 移除可能的"?"前缀
        val cleanQuery = if (queryString.contains("?")) {
            // Drops everything up to the first question mark, so a full URL works as well as a
            // bare query.
            queryString.substringAfter("?", "")
        } else {
            queryString
        }
        if (cleanQuery.isBlank()) return emptyMap()

        // 分割参数（按&）
        cleanQuery.split("&").forEach { param ->
            if (param.isBlank()) return@forEach

            try {
                // 处理带等号的参数（key=value）
                val parts = param.split("=", limit = 2)
                // Splitting at the first equals sign keeps later ones in the value, e.g. k=a=b
                // maps k to a=b. Blank keys are skipped, and a later duplicate key overwrites an
                // earlier one.
                when (parts.size) {
                    1 -> { // 无value的参数（key）
                        val key = decodeValue(parts[0].trim())
                        if (key.isNotBlank()) {
                            params[key] = ""
                        }
                    }

                    2 -> { // 标准参数（key=value）
                        val key = decodeValue(parts[0].trim())
                        val value = decodeValue(parts[1].trim())
                        if (key.isNotBlank()) {
                            params[key] = value
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    } catch (e: Exception) {
        // 捕获所有异常，返回已解析出的参数
        e.printStackTrace()
    }

    return params
}

fun getQueryParams(uri: Uri?): Map<String, String> {
    if (uri == null) return emptyMap()

    // queryParameterNames throws for non-hierarchical Uris, which sends control to the string
    // parser. A repeated key keeps only its first value.
    try {
        // 用 LinkedHashMap 保证键值对的顺序
        val params = mutableMapOf<String, String>()

        // 获取所有参数名并遍历
        uri.queryParameterNames?.forEach { key ->
            if (key.isNotBlank()) {
                params[key] = uri.getQueryParameter(key) ?: ""
            }
        }
        return params
    } catch (e: Exception) {
        // 若 Uri 解析失败，fallback 到手动解析
        return parseQueryString(uri.query)
    }
}

fun parseUrlParams(url: String?): Map<String, String> {
    if (url.isNullOrBlank()) return emptyMap()

    try {
        // 优先用 Android 系统工具解析
        return getQueryParams(Uri.parse(url))
    } catch (e: Exception) {
        // 再尝试解析为查询字符串
        return parseQueryString(url)
    }
}

fun String.removeQueryParams(keysToRemove: List<String>?): String {
    val uri = Uri.parse(this)
    var ret = this
    // A null or empty list returns the receiver untouched, as does any exception while rebuilding.
    if (keysToRemove.isNullOrEmpty()) return ret
    try {
        // 用 LinkedHashMap 保持原参数顺序
        val allParams = mutableMapOf<String, String?>()

        // 遍历原 URL 所有参数，过滤掉需要删除的键
        uri.queryParameterNames.forEach { key ->
            // 不在删除列表中的参数才保留
            if (keysToRemove.contains(key) == false) {
                // Repeated keys collapse to their first value, and the kept ones are re-encoded on
                // rebuild, so the output text can differ from the input.
                allParams[key] = uri.getQueryParameter(key)
            }
        }

        // 构建新的 Uri（清空原查询参数，只添加保留的参数）
        val builder = uri.buildUpon()
            .clearQuery() // 清空原所有查询参数

        // 添加保留的参数
        allParams.forEach { (key, value) ->
            // 把空值转换成空字符串
            builder.appendQueryParameter(key, value ?: "")
        }

        ret = builder.build().toString()
    } catch (e: Exception) {
        Logger.logException(e)
    }
    return ret
}

private fun decodeValue(value: String, charset: String = "UTF-8"): String {
    if (value.isBlank()) return value
    return try {
        // URLDecoder also turns plus signs into spaces. A malformed escape throws, and the raw
        // text is kept.
        URLDecoder.decode(value, charset)
    } catch (e: Exception) {
        value // 解码失败时返回原始值，避免抛出异常
    }
}
