/*
 * Fetches search suggestions for the keyword being typed and publishes them through
 * suggestionLiveData for the UI to observe. Each fetchSuggestion call cancels the previous pending
 * job, so only a keyword left unchanged for 300 ms reaches the API. Success posts the returned
 * result, and a non-success response posts null. cancelSuggestion stops any pending job and clears
 * the list unless a suggestion item was clicked.
 */
package com.gallafen.mall.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources2.GameSearchApi
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.search.model.SuggestionResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import request.RequestParams2
import app.search.SearchRequestBean

/**
 * 搜索建议 ViewModel
 * 负责输入时的实时搜索建议获取，内置防抖处理
 */
class SuggestionViewModel(
    private val searchRequestBean: SearchRequestBean
) : ViewModel() {

    /**
     * Created on first use, which happens inside the IO coroutine of the first non-empty fetch.
     */
    private val searchApiService by lazy {
        MtopServiceFactory.createService(GameSearchApi::class.java)
    }

    private val _suggestionLiveData = MutableLiveData<SuggestionResult?>()
    val suggestionLiveData: LiveData<SuggestionResult?> = _suggestionLiveData

    private var debounceJob: Job? = null

    /**
     * 获取搜索建议（带防抖，300ms）
     * @param keyword 输入关键词
     */
    fun fetchSuggestion(keyword: String) {
        // Cancel before the empty check so that a pending request for earlier text cannot post
        // results after the list has been cleared.
        debounceJob?.cancel()
        if (keyword.isEmpty()) {
            _suggestionLiveData.postValue(null)
            return
        }
        // Runs on the IO dispatcher, so results are sent with postValue rather than setValue.
        debounceJob = viewModelScope.launch(Dispatchers.IO) {
            // The delay can be cancelled. For example, if "a" and then "ab" are typed 100 ms
            // apart, the "a" job is cancelled while waiting, and only "ab" is requested, 300 ms
            // after the last keystroke.
            delay(DEBOUNCE_DELAY_MS)
            // Any exception, including cancellation during the request, posts nothing, so the
            // previously posted suggestions stay visible.
            try {
                //suggest接口使用newGameId
                val response = searchApiService.getSuggestions(
                    RequestParams2.create()
                        .add("newGameId", searchRequestBean.gameId)
                        .add("kw", keyword)
                        .build()
                )
                val result = ResponseConverter.convert(response)
                if (result.isSuccess()) {
                    val data = result.data
                    _suggestionLiveData.postValue(data?.result)
                } else {
                    _suggestionLiveData.postValue(null)
                }
            } catch (_: Exception) {
                // 静默失败
            }
        }
    }

    /**
     * 取消搜索建议请求和防抖任务
     * @param fromItemClick 是否由点击建议项触发
     */
    fun cancelSuggestion(fromItemClick: Boolean = false) {
        debounceJob?.cancel()
        // After an item click, the last posted suggestions are left unchanged.
        if (!fromItemClick) {
            _suggestionLiveData.postValue(null)
        }
    }

    companion object {
        private const val DEBOUNCE_DELAY_MS = 300L
    }
}
