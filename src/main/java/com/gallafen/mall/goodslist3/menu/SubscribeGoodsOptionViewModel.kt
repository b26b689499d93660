/*
 * Loads a page of subscribed search conditions for one category from a remote service, merges it
 * with subscriptions kept in local storage, and publishes the result through pageDataLive.
 * loadData marks remote items as subscribed and appends local items the remote page lacks.
 * saveListSubscribe keeps the local list newest-first and unique by conditionId, and both read it
 * through getListSubscribe.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gallafen.common.ext.putValue
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.utils.GoodsListParams3Converter
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage
import app.GlobalContext
import kotlinx.coroutines.launch
import logging.Logger3
import request.RequestParams2

class SubscribeGoodsOptionViewModel(val mOptionParams: GoodsListParams3) : ViewModel() {
    companion object {
        /**
         * The category id is appended to this prefix, so each category keeps its own stored list.
         */
        private const val KEY_GOODS_OPTION_SUBSCRIBE = "key_goods_option_subscribe_"
    }

    private val mGoodsListMenuService: GoodsListMenuApi by lazy {
        MtopServiceFactory.createService(GoodsListMenuApi::class.java)
    }
    /**
     * Created on first use. Holds the JSON-serialized subscription lists.
     */
    private val mmkv: IKeyValueStorage by lazy { GlobalContext.getInstance().storage }

    private val _pageDataLive =
        MutableLiveData<ResponseResult<PaginationData<GoodsListSearchSubscribeDTO>>>()
    val pageDataLive: LiveData<ResponseResult<PaginationData<GoodsListSearchSubscribeDTO>>>
        get() {
            return _pageDataLive
        }


    /**
     * A named subclass lets Gson read the generic element type at runtime.
     */
    class SubscribeListTypeToken :
        TypeToken<List<GoodsListSearchSubscribeDTO>>()

    /**
     * An absent or empty value, a parse failure, or a JSON null all yield an empty list.
     */
    private fun getListSubscribe(cid: String): List<GoodsListSearchSubscribeDTO> {
        val rawString = mmkv.get(KEY_GOODS_OPTION_SUBSCRIBE + cid, "")
        return if (!rawString.isNullOrEmpty()) {
            try {
                Gson().fromJson<List<GoodsListSearchSubscribeDTO>>(rawString, SubscribeListTypeToken().type)
            } catch (e: Exception) {
                null
            } ?: listOf()
        } else {
            listOf()
        }
    }

    fun loadData(page: Int) {
        Logger3.log("GoodsOptionViewModel loadGoodsEstimate start")
        viewModelScope.launch {
            Logger3.log("GoodsOptionViewModel ddddddddd")
            val params = RequestParams2.builder()
                .put("fcid", mOptionParams.categoryId)
                .put("platformId", mOptionParams.platformId)
                .put("pageNo", page)
                .put("pageSize", 15)
                .build()
            val apiResponse = mGoodsListMenuService.listSubscribe(params)
            // On failure, the Error carries the server message, code and trace id, and local
            // storage is not read.
            val pageResponse: ResponseResult<PaginationData<GoodsListSearchSubscribeDTO>> = if (!apiResponse.isSuccess) {
                ResponseResult.Error(
                    apiResponse.errorMessage,
                    apiResponse.errorCode,
                    apiResponse.traceId()
                )
            } else {
                val responseList: List<GoodsListSearchSubscribeDTO> =
                    apiResponse.data?.result ?: mutableListOf()
                val responseData = responseList.toMutableList()
                // Keyed by conditionId. If stored items repeat an id, associateBy keeps the last
                // one.
                val oldList =
                    getListSubscribe(mOptionParams.categoryId.toString()).associateBy { it.conditionId }

                for (data in responseData) {
                    data.isSubscribe = true
                    // Every remote item gets its params rebuilt by parsing searchCondition with
                    // fastjson.
                    data.goodsListParams3 = JSON.parseObject(data.searchCondition)
                        .let(GoodsListParams3Converter::fromJsonObject)
                }
                // Stored items whose conditionId is missing remotely are appended after the remote
                // ones. For example, remote ids [a, b] and stored ids [b, c] give [a, b, c], with
                // b taken from the remote list.
                for (element in oldList) {
                    if (element.key !in responseList.map { it.conditionId }) {
                        responseData.add(element.value)
                    }
                }
                Logger3.log("GoodsOptionViewModel data = $responseList")
                val data = responseData
                // hasNextPage is always false, so the merged list is treated as the last page
                // whatever page was requested.
                val model = PaginationData<GoodsListSearchSubscribeDTO>(
                    page = page,
                    hasNextPage = false,
                    contents = data
                )
                ResponseResult.Success(model)
            }
            Logger3.log("GoodsOptionViewModel loadGoodsEstimate end")
            // postValue hands the result to observers on the main thread.
            _pageDataLive.postValue(pageResponse)
        }
    }

    /**
     * Any stored entry with the same conditionId is removed first, so newItem appears once, at the
     * front.
     */
    fun saveListSubscribe(newItem: GoodsListSearchSubscribeDTO) {
        val searchHistoryList = getListSubscribe(newItem.fcid.toString()).toMutableList()
        val bean = newItem
        val targetList = searchHistoryList
        val filter: (GoodsListSearchSubscribeDTO) -> Boolean = { it.conditionId == bean.conditionId }
        targetList.removeAll(filter)
        // travelContent is serialized from goodsListParams3 before the item is stored.
        newItem.travelContent =
            GoodsListParams3Converter.toSubscribeJson(newItem.goodsListParams3)
        // 在列表开头添加新的搜索词
        searchHistoryList.add(0, newItem)
        // 如果列表长度达到10个，则移除最后一个元素
        if (searchHistoryList.size >= 10) {
            // If the list held 9 items before the save, adding one makes 10, and the oldest is
            // dropped, so at most 9 entries are stored.
            searchHistoryList.removeAt(searchHistoryList.size - 1)
        }
        // Saved under newItem.fcid, while loadData reads under mOptionParams.categoryId, so a save
        // shows up there only when the two ids match.
        mmkv.putValue(KEY_GOODS_OPTION_SUBSCRIBE + newItem.fcid, searchHistoryList)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
