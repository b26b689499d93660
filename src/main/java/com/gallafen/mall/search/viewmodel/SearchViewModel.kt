/*
 * Backs the search screen with two server calls. keywordPrejudgement checks a keyword on an IO
 * coroutine, using the region, platform, game and pid values from the constructor's
 * SearchRequestBean, and posts a PrejudgementData to prejudgementDataLiveData. If the check fails,
 * it still posts the original keyword. A flag drops new prejudgement calls while one is in flight.
 * searchGames logs a start event, builds the shared params and returns a liveData block. That
 * block calls the fetchSearchGames extension with the start time, so the extension can log how
 * long the search took.
 */
package com.gallafen.mall.search.viewmodel

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.gallafen.mall.search.comprehensive.bean.PrejudgementData
import com.gallafen.mall.search.model.GameSearchResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import app.resources2.GameSearchApi
import app.search.SearchRequestBean
import app.gamesearch.track.SearchStatTracker
import logging.Logger3
import request.RequestParams2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchViewModel(private val comprehensive: SearchRequestBean) : ViewModel() {
    /**
     * Internal rather than private so the fetchSearchGames extension in this package can call it.
     */
    internal val searchApiService = MtopServiceFactory.createService(GameSearchApi::class.java)
    private val _prejudgementDataLiveData = MutableLiveData<PrejudgementData>()
    val prejudgementDataLiveData: LiveData<PrejudgementData> = _prejudgementDataLiveData
    var statClient: SearchStatTracker? = null
    /**
     * Set on the calling thread before the coroutine starts, and cleared only when that coroutine
     * finishes.
     */
    private var prejudging = false

    fun keywordPrejudgement(isAutoSearch: Boolean, keyword: String, keywordType: String?) {
        // A second call made while one is pending is dropped, not queued, so its keyword never
        // produces a posted value.
        if (prejudging) return

        prejudging = true

        viewModelScope.launch(Dispatchers.IO) {
            val builder = RequestParams2.createBuilder()
                .put("kw", keyword)
                .put("regionModule", comprehensive.prejudgement)

            // A LinkedHashMap keeps insertion order, so the JSON keys come out as platformId,
            // gameId, then fid when present.
            val fixExtParams = LinkedHashMap<String, Any?>()
            fixExtParams["platformId"] = comprehensive.platformId
            fixExtParams["gameId"] = comprehensive.gameId
            // A null pid counts as 0 and adds no fid; a pid of 12 adds fid "12" as a string.
            val pid = comprehensive.pid ?: 0
            if (pid != 0) {
                fixExtParams["fid"] = pid.toString()
            }
            val customInParams = JSON.toJSONString(fixExtParams)
            builder.put("customInParams", customInParams)

            val mapParams = builder.build()
            val response1 = searchApiService.getPrejudgement(mapParams)
            val response = ResponseConverter.convert(response1)
            // A Success whose result is null takes the fallback branch below, the same as a failed
            // request.
            if (response is ResponseResult.Success && response.data?.result != null) {
                val prejudgementRespone = response.data?.result
                val prejudgementData = prejudgementRespone?.data
                if (prejudgementData != null) {
                    // Keeps the typed keyword when the server returns an empty or null kw.
                    if (TextUtils.isEmpty(prejudgementData.kw)) {
                        prejudgementData.kw = keyword
                    }
                    // These two fields always take the caller's values, whatever the server sent.
                    prejudgementData.keywordType = keywordType
                    prejudgementData.autoSearch = isAutoSearch
                    Logger3.debug("SearchViewModel keywordPrejudgement Success result: $prejudgementData")
                    // postValue is used because this runs on an IO thread rather than the main
                    // thread.
                    _prejudgementDataLiveData.postValue(prejudgementData)
                }
            } else {
                Logger3.warn("SearchViewModel keywordPrejudgement failed: ${response?.code}, ${response?.message}")
                // 预判失败时仍回传关键词,保证后续流程继续
                _prejudgementDataLiveData.postValue(
                    PrejudgementData(keyword, null, null, keywordType).also { it.autoSearch = isAutoSearch }
                )
            }
            // Reached only after a value has been posted, or after success with no data, so the
            // next call can run.
            prejudging = false
        }
    }

    /**
     * 搜索游戏
     */
    fun searchGames(searchType: Int, keyword: String?, page: Int, pageSize: Int, pid: Int, entranceKey: String? = "", disableGameSell: Boolean, checkAccountTransfer: Boolean): LiveData<GameSearchResult> {
        Logger3.debug("SearchViewModel searchGames, searchType=$searchType, keyword=$keyword, pid=$pid, entranceKey=$entranceKey, disableGameSell=$disableGameSell, checkAccountTransfer=$checkAccountTransfer")

        // Taken before params are built and before the returned LiveData is observed, so the
        // logged cost includes any delay before observation.
        val startTime = SystemClock.uptimeMillis()

        //开始搜索埋点
        BizLogBuilder.createTech("search_start")
            .addArg("value", keyword)
            .addArg("type", searchType)
            .addArg("k1", page)
            .commit2()

        val params = hashMapOf<String, String?>().apply {
            this["keyword"] = keyword
            this["page"] = page.toString()
            this["pageSize"] = pageSize.toString()
            //追加个性化推荐开关状态字段
            this["personalRecommend"] = ServiceLocator.getService(IPrivacyManageService::class.java)?.personalRecommendSwitchState ?: ""
            // A pid of 0 means no pid key is sent at all.
            if (pid != 0) {
                this["pid"] = pid.toString()
            }
        }

        // The builder starts its block once the LiveData becomes active, issuing a new request and
        // emitting a single result for each searchGames call.
        return liveData {
            val gameSearchResult = fetchSearchGames(searchType = searchType, params = params, disableGameSell = disableGameSell, checkAccountTransfer = checkAccountTransfer, entranceKey = entranceKey, keyword = keyword, page = page, startTime = startTime)
            emit(gameSearchResult)
        }
    }
}
