/*
 * Keeps the recent-search list for a search screen and fetches banners and hot-search
 * recommendations through GameSearchApi, publishing each as LiveData. Construction reads the saved
 * history from GlobalContext storage, then may start a banner request. The caller triggers
 * recommendations with loadRecommend. historiesList is the single in-memory history: it is posted
 * to observers, changed by updateHistory and clearHistory, written back to storage under the key
 * from getSearchKey, and sent as JSON with every recommendation request.
 */
package com.gallafen.mall.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.GlobalContext
import com.alibaba.fastjson.JSON
import com.gallafen.common.bean.Track
import com.gallafen.common.bean.addParam
import com.gallafen.common.bean.addTrack
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.gallafen.mall.search.comprehensive.bean.HotSearchBean
import com.gallafen.mall.search.model.RecommendSearchResult
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.RequestParams2
import response.ApiResponse
import app.search.SearchRequestBean
import app.resources2.GameSearchApi

class SearchTagViewModel(val comprehensive: SearchRequestBean) : ViewModel() {
    /**
     * Created on first use, so a view model that never requests anything never builds the service.
     */
    private val searchApiService by lazy { MtopServiceFactory.createService(GameSearchApi::class.java) }
    private val _recBanner = MutableLiveData<List<CommonBannerInfo>>()
    private val _historiesData = MutableLiveData<List<String>>()
    /**
     * The same list instance is posted to _historiesData, so later in-place changes from
     * updateHistory show through the posted value without a new post.
     */
    private val historiesList = mutableListOf<String>()

    private val _recommendSearchLiveData =
        MutableLiveData<ApiResponse<DiabloDataResult<RecommendSearchResult>>>()
    val recommendSearchLiveData: LiveData<ApiResponse<DiabloDataResult<RecommendSearchResult>>>
        get() = _recommendSearchLiveData

    /**
     * Goods search (searchType 4) keeps a separate history per game: gameId "123" gives
     * "goods_search_history_123". Every other search type shares one key whatever the gameId is.
     */
    private fun getSearchKey(gameId: String?): String {
        return if (checkGoodsListSearch()) {
            String.format("goods_search_history_%s", gameId)
        } else {
            "game_search_history"
        }
    }

    val historiesData: LiveData<List<String>>
        get() = _historiesData
    val recBanner
        get() = _recBanner

    /**
     * 是否为商品匹配搜索
     */
    fun checkGoodsListSearch(): Boolean {
        return comprehensive.searchType == 4
    }

    /**
     * History loads first so recommendation requests can include it. Type 3 skips the banner, and
     * the banner loads only when disableBanner equals false.
     */
    init {
        loadHistory()

        //类型3不展示推荐和banner
        if (comprehensive.searchType != 3) {
            if (comprehensive.disableBanner == false) {
                loadRecBanner()
            }
        }
    }

    /**
     * An empty stored string means nothing was saved and posts an empty list. Otherwise the parsed
     * entries are appended to historiesList, which is still empty here because this runs only from
     * init.
     */
    private fun loadHistory() {
        val searchKey = getSearchKey(comprehensive.gameId ?: "")
        val searchHistories = GlobalContext.getInstance().storage.get(searchKey, "")
        if (searchHistories.isNotEmpty()) {
            val histories = JsonUtils.parseList(searchHistories, String::class.java)
            historiesList.addAll(histories)
            _historiesData.postValue(historiesList)
        } else {
            _historiesData.postValue(emptyList())
        }
    }

    /**
     * Storage is overwritten first, then the in-memory list is emptied and the emptied instance is
     * posted.
     */
    fun clearHistory() {
        saveHistories(null)
        historiesList.clear()
        _historiesData.postValue(historiesList)
    }

    /**
     * Uses the same gate as the banner, plus disableRecommend. Both branches post their response
     * to recommendSearchLiveData.
     */
    fun loadRecommend() {
        if (comprehensive.searchType != 3) {
            if (comprehensive.disableRecommend == false) {
                if (checkGoodsListSearch()) {
                    loadGoodsRecommend()
                } else {
                    loadGameRecommend()
                }
            }
        }
    }

    /**
     * The show or click event comes from isShow. position is zero-based on input and logged
     * one-based, so 0 becomes 1. num is logged under both num and reco_num.
     */
    fun statGoodsListHotKey(isShow: Boolean, searchBean: HotSearchBean, position: Int, num: Int, track: Track?, page: BizLogPage?) {
        val logBuilder = if (isShow) BizLogBuilder.createShow() else BizLogBuilder.createClick()
        logBuilder.setPageInfo(buildSpmRaw("gsearch","hot_search",""),page)
            .addTrack(track)
            .addArg("item_name", searchBean.hotkey)
            .addArg("position", position + 1)
            .addArg("game_os", comprehensive.platformId)
            .addArg("game_name",searchBean.gameName)
            .addArg("game_id", searchBean.gameId)
            .addParam("pid","${comprehensive.pid}")
            .addParam("pname",comprehensive.pName)
            .addParam("card_name","hot")
            .addParam("cid",comprehensive.cid)
            .addParam("cname",comprehensive.cidName)
            .addParam("item_type",searchBean.type)
            .addParam("url",searchBean.landingUrl)
            .addArg("num", num)
            .addArg("reco_num", num)
            .commit2()
    }

    /**
     * Moves the word to the front and caps the list at 10. Example: with 10 entries and a new
     * word, the last entry is dropped, leaving 9, and the word is inserted to make 10 again. If
     * the word is already present it is removed first, leaving 9, so nothing is trimmed. The
     * change is saved but not posted to historiesData.
     */
    fun updateHistory(word: String) {
        if (historiesList.contains(word)) {
            historiesList.remove(word)
        }
        while (historiesList.size >= 10) {
            historiesList.removeLast()
        }
        historiesList.add(0, word)
        saveHistories(historiesList)
    }

    @JvmName("searchApi")
    private fun getSearchApiService(): GameSearchApi {
        return searchApiService
    }

    /**
     * The history is serialized before launching, so the request carries the list as it was at
     * call time. personalRecommend falls back to "" when ServiceLocator returns no privacy
     * service.
     */
    private fun loadGameRecommend() {
        val searchKeyHistories = JSON.toJSONString(historiesList)
        viewModelScope.launch(Dispatchers.IO) {
            _recommendSearchLiveData.postValue(
                getSearchApiService().getHotRecommend(
                    RequestParams2.builder()
                        .addParam("searchKeyHistories", searchKeyHistories)
                        .addParam(
                            "personalRecommend",
                            ServiceLocator.get(IPrivacyManageService::class.java)
                                ?.getPersonalRecommendSwitchState() ?: ""
                        )
                        .build()
                )
            )
        }
    }

    /**
     * Goods recommendations also send the product, game and platform context, with a missing cid
     * sent as "0".
     */
    private fun loadGoodsRecommend() {
        val searchKeyHistories = JSON.toJSONString(historiesList)
        viewModelScope.launch(Dispatchers.IO) {
            _recommendSearchLiveData.postValue(
                getSearchApiService().loadRecommend(
                    RequestParams2.builder()
                        .addParam("pid", comprehensive.pid)
                        .addParam("searchKeyHistories", searchKeyHistories)
                        .addParam("newGameId", comprehensive.gameId)
                        .addParam("cid", comprehensive.cid ?: "0")
                        .addParam("platformId", comprehensive.platformId)
                        .addParam(
                            "personalRecommend",
                            ServiceLocator.get(IPrivacyManageService::class.java)
                                ?.getPersonalRecommendSwitchState() ?: ""
                        )
                        .build()
                )
            )
        }
    }

    /**
     * Runs on viewModelScope's default main dispatcher rather than IO. Banners get one-based
     * positions in place before posting. A failed or empty result posts nothing, so observers keep
     * any earlier value.
     */
    private fun loadRecBanner() {
        viewModelScope.launch {
            val resp = getSearchApiService().recBanner()
            val res = ResponseConverter.convert<DiabloDataResult<List<CommonBannerInfo>>>(resp)
            if (res.isSuccess()) {
                val banner = res.data?.result
                if (banner.isNullOrEmpty().not()) {
                    banner?.forEachIndexed { index, commonBannerInfo ->
                        commonBannerInfo.position = index + 1
                    }

                    _recBanner.postValue(banner)
                }
            }
        }
    }

    /**
     * Uses the same key derivation as loadHistory, so saves and loads address the same storage
     * entry.
     */
    private fun saveHistories(histories: List<String>?) {
        GlobalContext.getInstance().storage.put(getSearchKey(comprehensive.gameId ?: ""), JsonUtils.toJsonString(histories ?: ""))
    }
}
