/*
 * Runs one game search request for SearchViewModel and turns the server response into a
 * GameSearchResult. Search type 3 sends the caller's params unchanged to searchGames. Any other
 * type first adds extParam and entranceKey to that same map, then calls searchBuyerGames. A
 * Success logs search_success with the result count and the time elapsed since the caller's
 * startTime. An Error logs search_failed and returns an error result. Anything else returns an
 * empty result.
 */
package com.gallafen.mall.search.viewmodel

import android.os.SystemClock
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.search.model.GameSearchResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtils
import request.RequestParams2

internal suspend fun SearchViewModel.fetchSearchGames(searchType: Int, params: HashMap<String, String?>, disableGameSell: Boolean, checkAccountTransfer: Boolean, entranceKey: String?, keyword: String?, page: Int, startTime: Long): GameSearchResult {
    //根据搜索类型走不同接口
    val response = when(searchType) {
        // Type 3 gets neither extParam nor entranceKey, only the keyword, paging,
        // personalRecommend and optional pid keys built by the caller.
        3 -> searchApiService.searchGames(RequestParams2.createBuilder().put(params).build()).let { ResponseConverter.convert(it) }
        else -> {
            // This writes into the caller's map rather than a copy; extParam is a JSON object
            // string whose two flags are sent as "true" or "false".
            params["extParam"] = JsonUtils.toJsonString(
                hashMapOf<String, String>().apply {
                    this["scene"] = "buyer_search"
                    this["disableGameSell"] = disableGameSell.toString()
                    this["checkAccountTransfer"] = checkAccountTransfer.toString()
                }
            )
            params["entranceKey"] = entranceKey

            searchApiService.searchBuyerGames(RequestParams2.createBuilder().put(params).build()).let { ResponseConverter.convert(it) }
        }
    }
    val result = response

    when (result) {
        is ResponseResult.Success -> {
            // Both data and result may be null; the log then reports size 0 and the method returns
            // the empty result.
            val gameSearchResult = result.data?.result

            //搜索成功埋点(cost:耗时 ms)
            BizLogBuilder.createTech("search_success")
                .addArg("value", keyword)
                .addArg("type", searchType)
                .addArg("k1", page)
                .addArg("size", gameSearchResult?.gameList?.size ?: 0)
                .addArg("cost_time", (SystemClock.uptimeMillis() - startTime))
                .commit2()
            return gameSearchResult ?: GameSearchResult.empty()
        }
        else -> {
            // Only Error results are logged; any other non-Success result falls through silently
            // to the empty result.
            if (result is ResponseResult.Error) {
                //搜索错误埋点
                BizLogBuilder.createTech("search_failed")
                    .addArg("value", keyword)
                    .addArg("type", searchType)
                    .addArg("k1", page)
                    .addArg("code", result.code)
                    .addArg("message", result.message)
                    .commit2()
                // Carries the server code instead of the plain empty result used for other
                // outcomes.
                return GameSearchResult.error(result.code)
            }
            return GameSearchResult.empty()
        }
    }
}
