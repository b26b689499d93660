/*
 * Turns a goods-list link into page parameters and a navigation target. matchJumpPath rewrites any
 * lx segment to jg and returns the first path in jumpUrlRegexes that matches. parseGoodsListParams
 * then strips each prefix in paramReplacements from that path to fill GoodsListParams3 by index,
 * and applies query parameters afterwards, so query values replace path values.
 * buildNavigationAction and parseBundle share this path and return null when force_web=true or
 * nothing matches; buildNavigationAction also picks the selection, index or plain list page.
 */
package com.gallafen.mall.goodslist3.utils

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.gallafen.base.common.StringUtils2
import com.gallafen.mall.goodslist3.bean.GoodsClientAreaServer
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SectionServer
import com.gallafen.mall.goodslist3.main.GoodsListRouter as GoodsListParamsMapper
import com.r2.diablo.arch.component.navigation.Navigation
import log.AppLog
import nav.PageRouter
import java.util.regex.Pattern

object GoodsListJumpHelper {

    /**
     * Tried in array order and the first hit wins, so the most detailed pattern comes first. The
     * second pattern accepts a bare game segment such as /jg12-3/.
     */
    private val jumpUrlRegexes: Array<String> = arrayOf(
        "/jg[1-9]\\d*?(-[1-9]\\d*)?/(f[1-9]\\d*(-c[1-9]\\d*)?)?(/((o[1-9]\\d*)?(-a[1-9]\\d*)?(-s[1-9]\\d*)?)?)?(r[1-9]\\d*)?(/r[1-9]\\d*)?",
        "/jg[1-9]\\d*?(-[1-9]\\d*)?/",
        "/se[1-9]\\d*-h[1-9]\\d*(-[1-9]\\d*)?(r[1-9]\\d*)?(/r[1-9]\\d*)?"
    )

    /**
     * Row position is the pos passed to setParamByIndex, so reordering rows changes which field
     * each value lands in. Each row holds a regex and the literal removed from its match: /jg12
     * minus /jg gives 12.
     */
    private val paramReplacements: Array<Array<String>> = arrayOf(
        arrayOf("/jg[1-9]\\d*", "/jg"),      // gameId
        arrayOf("-[1-9]\\d*", "-"),          // platformId
        arrayOf("/f[1-9]\\d*", "/f"),        // pid
        arrayOf("-c[1-9]\\d*", "-c"),        // categoryId
        arrayOf("/o[1-9]\\d*", "/o"),        // clientId
        arrayOf("-a[1-9]\\d*", "-a"),        // areaId
        arrayOf("-s[1-9]\\d*", "-s"),        // serverId
        arrayOf("/r[1-9]\\d*", "/r"),        // sortId
        arrayOf("/se[1-9]\\d*", "/se"),      // selectId
        arrayOf("-h[1-9]\\d*", "-h")
    )

    /**
     * Returns the first lx segment including both slashes, for example /lx5-2/ from .../lx5-2/f3,
     * or null.
     */
    private fun findLxSegment(url: String): String? {
        val matcher = Pattern.compile("/lx[1-9]\\d*?(-[1-9]\\d*)?/").matcher(url)
        return if (matcher.find()) matcher.group() else null
    }

    /**
     * Decodes repeatedly until a pass changes nothing, which unwraps double encoding: a%252Cb
     * becomes a%2Cb, then a,b, and then the loop stops.
     */
    private fun decodeFully(url: String): String {
        var result = url
        while (true) {
            val decoded = Uri.decode(result)
            if (decoded == result) break
            result = decoded
        }
        return result
    }

    /**
     * Empty strings from extractAndStripParam are skipped, so a missing segment leaves the field
     * at its default. Numeric positions go through LongParseUtils, so unparsable text becomes 0.
     * Position 8 keeps the raw text.
     */
    private fun setParamByIndex(paramsGoodsList: GoodsListParams3, pos: Int, param: String?) {
        if (TextUtils.isEmpty(param)) return
        when (pos) {
            0 -> paramsGoodsList.gameId = LongParseUtils.parseLong(param)
            1 -> paramsGoodsList.platformId = LongParseUtils.parseLong(param)
            2 -> paramsGoodsList.pid = LongParseUtils.parseLong(param)
            3 -> paramsGoodsList.categoryId = LongParseUtils.parseLong(param)
            4 -> paramsGoodsList.clientId = LongParseUtils.parseLong(param)
            5 -> paramsGoodsList.areaId = LongParseUtils.parseLong(param)
            6 -> paramsGoodsList.serverId = LongParseUtils.parseLong(param)
            7 -> paramsGoodsList.sortId = LongParseUtils.parseLong(param)
            8 -> paramsGoodsList.selectId = param
        }
    }


    /**
     * Uses the same lx pattern as findLxSegment and is true when that pattern occurs anywhere in
     * the string.
     */
    fun isLxUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val matcher = Pattern.compile("/lx[1-9]\\d*?(-[1-9]\\d*)?/").matcher(url!!)
        return matcher.find()
    }

    /**
     * Returns null for force_web=true, for a null URL, or for a URL that matchJumpPath rejects. A
     * selection list takes precedence over showAsIndex. The index page gets an extra
     * tab=game_index entry only when the bundle is non-null.
     */
    fun buildNavigationAction(sourceUrl: String?): Navigation.Action? {
        val uri = sourceUrl?.let { Uri.parse(it) }
        if (uri?.getQueryParameter("force_web") == "true") {
            return null
        }
        val paramsGoodsList = parseGoodsListParams(sourceUrl) ?: return null
        val paramsBundle: Bundle? = GoodsListParamsMapper.toBundle(paramsGoodsList)

        return when {
            paramsGoodsList.isSelectList ->
                PageRouter.getSelectionGoodsListPage().toAction(paramsBundle)

            paramsGoodsList.showAsIndex -> {
                paramsBundle?.putString("tab", "game_index")
                PageRouter.getIndexPage().toAction(paramsBundle)
            }

            else ->
                PageRouter.getGoodsListPage().toAction(paramsBundle)
        }
    }

    /**
     * Same gating and parsing as buildNavigationAction, but returns the bundle without choosing a
     * page or adding the tab entry.
     */
    fun parseBundle(sourceUrl: String?): Bundle? {
        val uri = sourceUrl?.let { Uri.parse(it) }
        if (uri?.getQueryParameter("force_web") == "true") {
            return null
        }
        val paramsGoodsList = parseGoodsListParams(sourceUrl) ?: return null
        val paramsBundle: Bundle? = GoodsListParamsMapper.toBundle(paramsGoodsList)
        return paramsBundle
    }

    /**
     * True only when matchJumpPath returns a non-empty match. Both null (excluded or empty input)
     * and the empty string (no pattern hit) give false.
     */
    fun isJumpUrl(url: String?): Boolean {
        return !TextUtils.isEmpty(matchJumpPath(url))
    }

    private fun matchJumpPath(url: String?): String? {
        if (url == null || TextUtils.isEmpty(url)) {
            return null
        }

        // A link shaped like /jg12-3/45.html is excluded outright and returns null before any
        // rewriting.
        val pattern = Pattern.compile("/jg[1-9]\\d*?(-[1-9]\\d*)?/([1-9]\\d*).html")
        val tempMatcher = pattern.matcher(url)
        if (tempMatcher.find()) {
            return null
        }

        var actualUrl = url

        val lxSegment = findLxSegment(url)
        if (!TextUtils.isEmpty(lxSegment)) {
            // Only the matched segment is renamed, so /lx5-2/ is then matched as /jg5-2/. The
            // original url stays unchanged for query parsing.
            actualUrl = actualUrl.replace(lxSegment!!, lxSegment.replace("lx", "jg"))
        }

        // 按优先级逐条匹配，首次命中即返回，未命中返回空字符串
        for (regex in jumpUrlRegexes) {
            val matcher = Pattern.compile(regex).matcher(actualUrl)
            if (matcher.find()) {
                AppLog.info("JumpByRegex:%s", matcher.group())
                return matcher.group()
            }
        }
        return ""
    }


    /**
     * Takes the first match of regex in source and deletes every occurrence of replace from it.
     * For example, -c[1-9]\d* on /jg12-3/f5-c7 gives -c7, and removing -c leaves 7. Returns an
     * empty string when nothing matches.
     */
    private fun extractAndStripParam(source: String?, regex: String, replace: String): String {
        val matcher = Pattern.compile(regex).matcher(source)
        val queryParams = if (matcher.find()) {
            matcher.group().replace(replace, "")
        } else ""
        AppLog.debug("JumpByRegex queryParams:$queryParams")
        return queryParams
    }

    /**
     * Worked example: the path /jg12-3/f5-c7/o2-a4-s9/r3 yields gameId 12, platformId 3, pid 5,
     * categoryId 7, clientId 2, areaId 4, serverId 9 and sortId 3. Query keys gameId, rId, areaId
     * and platformId are applied after this and overwrite the path values. An exception in the
     * query step is logged, and the partly filled params are still returned.
     */
    private fun parseGoodsListParams(sourceUrl: String?): GoodsListParams3? {
        AppLog.info("GoodsListJumpHelper parseGoodsListParams: sourceUrl = $sourceUrl")
        val pathParams = matchJumpPath(sourceUrl)
        if (TextUtils.isEmpty(pathParams)) return null

        val paramsGoodsList = GoodsListParams3()
        for (i in paramReplacements.indices) {
            val (regex, replace) = paramReplacements[i]
            setParamByIndex(paramsGoodsList, i, extractAndStripParam(pathParams, regex, replace))
        }

        try {
            val uri = Uri.parse(sourceUrl)

            val queryNames = uri.queryParameterNames
            val queryMap = HashMap<String, String?>()
            for (queryKey in queryNames) {
                when (queryKey) {

                    "show_as_game_index" -> {
                        paramsGoodsList.showAsIndex = uri.getQueryParameter(queryKey) == "true"
                    }

                    "goodslistVersion" -> {
                        // do nothing
                    }

                    else -> {
                        // Keys that toLongOrZero reads as a positive number are checked first, so
                        // a numeric key never reaches the named branches and is kept in queryMap
                        // under its own name.
                        if (queryKey.toLongOrZero() > 0) {
                            queryMap[queryKey] = uri.getQueryParameter(queryKey)
                        } else if ("spm" == queryKey) {
                            paramsGoodsList.spm = uri.getQueryParameter(queryKey)
                        } else if ("from" == queryKey) {
                            paramsGoodsList.from = uri.getQueryParameter(queryKey)
                        } else if ("keyword" == queryKey) {
                            paramsGoodsList.keyword = uri.getQueryParameter(queryKey)
                        } else if ("query_id" == queryKey) {
                            paramsGoodsList.queryId = uri.getQueryParameter(queryKey)
                        } else if ("entranceKey" == queryKey) {
                            paramsGoodsList.entranceKey = uri.getQueryParameter("entranceKey")
                        } else if ("r-10000" == queryKey) {
                            // Stored in queryMap under the name without its r- prefix.
                            queryMap["10000"] = uri.getQueryParameter(queryKey)
                        } else if ("gameId" == queryKey) {
                            paramsGoodsList.gameId =
                                LongParseUtils.parseLong(uri.getQueryParameter("gameId"))
                        } else if ("scene" == queryKey) {
                            paramsGoodsList.scene = uri.getQueryParameter("scene")
                        } else if ("rId" == queryKey) {
                            paramsGoodsList.sortId =
                                LongParseUtils.parseLong(uri.getQueryParameter(queryKey))
                        } else if ("areaId" == queryKey) {
                            paramsGoodsList.areaId =
                                LongParseUtils.parseLong(uri.getQueryParameter(queryKey))
                        } else if ("serverIdList" == queryKey) {
                            paramsGoodsList.serverIds = uri.getQueryParameter(queryKey)
                        } else if ("clientIdList" == queryKey) {
                            paramsGoodsList.clientIdList =
                                parseClientIdList(uri.getQueryParameter(queryKey))
                        } else if ("serverNoRangeList" == queryKey) {
                            paramsGoodsList.serverNoRangeList =
                                parseServerNoRangeList(uri.getQueryParameter(queryKey))
                        } else if ("multiClientList" == queryKey) {
                            paramsGoodsList.multiClientList =
                                parseMultiClientList(uri.getQueryParameter(queryKey))
                        } else if ("ns" == queryKey) {
                            val ns = decodeNsParam(uri.getQueryParameter(queryKey))
                            paramsGoodsList.ns = ns
                            if (!ns.isNullOrEmpty()) {
                                paramsGoodsList.serverName = buildServerName(ns)
                            }
                        } else if ("subscribeConditionId" == queryKey) {
                            paramsGoodsList.subscribeConditionId = uri.getQueryParameter(queryKey)
                        } else if ("subscribeType" == queryKey) {
                            paramsGoodsList.subscribeType = uri.getQueryParameter(queryKey)
                        } else if (queryKey.endsWith("IdList")) {
                            if (paramsGoodsList.serverConditionMap == null) {
                                paramsGoodsList.serverConditionMap = HashMap()
                            }
                            val list = parseConditionIdList(uri.getQueryParameter(queryKey))
                            if (!list.isNullOrEmpty()) {
                                paramsGoodsList.serverConditionMap!![queryKey] = list
                            }
                        } else {
                            // Unrecognised keys, including platformId, are kept in queryMap with
                            // their raw values.
                            queryMap[queryKey] = uri.getQueryParameter(queryKey)
                        }
                    }
                }

            }

            // Assigned only after the loop finishes, so an exception partway through the loop
            // leaves queryMap unset.
            paramsGoodsList.queryMap = queryMap

            // 取 query 中的 platformId
            val platformFromQuery = uri.getQueryParameter("platformId")
            // Applied after the loop, so this value, converted by toLongOrZero, replaces the
            // platformId taken from the path.
            if (platformFromQuery != null) {
                paramsGoodsList.platformId = platformFromQuery.toLongOrZero()
            }
        } catch (e: Exception) {
            AppLog.debug(e)
        }
        AppLog.info("GoodsListJumpHelper parseGoodsListParams: params = $paramsGoodsList")
        return paramsGoodsList
    }

    /**
     * Fully decodes the value, then splits on commas without trimming: a%252Cb gives [a, b], and a
     * trailing comma leaves an empty last element.
     */
    private fun parseClientIdList(queryParameter: String?): List<String>? {
        if (queryParameter.isNullOrEmpty()) {
            return null
        }
        val raw = decodeFully(queryParameter)
        return raw.split(",").toList()
    }

    private fun parseConditionIdList(queryParameter: String?): List<String>? {
        if (queryParameter.isNullOrEmpty()) {
            return null
        }
        val raw = decodeFully(queryParameter)
        return raw.split(",").toList()

    }

    /**
     * Fully decodes the value before parsing it as a JSON array. Malformed JSON gives null instead
     * of an exception.
     */
    private fun parseMultiClientList(queryParameter: String?): List<GoodsClientAreaServer>? {
        if (queryParameter.isNullOrEmpty()) {
            return null
        }
        val raw = decodeFully(queryParameter)
        try {
            return JSON.parseArray(raw, GoodsClientAreaServer::class.java)
        } catch (_: Exception) {
            return null
        }
    }

    private fun decodeNsParam(queryParameter: String?): String? {
        if (queryParameter.isNullOrEmpty()) {
            return null
        }
        return decodeFully(queryParameter)
    }

    /**
     * Each comma-separated item contributes the text between its first and second backtick, so
     * 1`A,2`B gives A|B. Items with no backtick are dropped.
     */
    private fun buildServerName(ns: String): String {
        val spid = ns.split(",")
        val serverTexts = spid.mapNotNull { item ->
            item.split("`").getOrNull(1)
        }
        return StringUtils2.join(serverTexts.iterator(), "|")
    }

    /**
     * Unlike the other list parsers, this one parses the value as delivered, without decodeFully.
     * Bad JSON gives null.
     */
    private fun parseServerNoRangeList(queryParameter: String?): List<SectionServer>? {
        if (queryParameter.isNullOrEmpty()) {
            return null
        }
        return try {
            JSON.parseArray(queryParameter, SectionServer::class.java)
        } catch (_: Exception) {
            null
        }
    }
}
