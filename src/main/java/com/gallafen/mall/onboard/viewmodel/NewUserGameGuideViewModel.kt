/*
 * Backs the new-user game picker: it loads a hot game list once and runs keyword searches against
 * the game recommendation API, exposing both lists and an error signal as LiveData. loadHotGames
 * fills the hot list and also seeds the search results while no keyword is set. search waits out a
 * debounce, then replaces the results with merged, de-duplicated matches; a blank keyword falls
 * back to the hot list. currentKeyword is the shared state that both coroutines check, so late
 * responses can't overwrite newer input.
 */
package com.gallafen.mall.onboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.onboard.GameRecommendApi
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.onboard.model.HotGameData
import com.gallafen.mall.onboard.model.OnBoardSearchResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 新用户点游戏引导 ViewModel
 * 职责：
 *   1. 加载热门游戏列表（默认展示）
 *   2. 根据搜索关键词过滤/搜索游戏列表
 */
class NewUserGameGuideViewModel : ViewModel() {

    private val _hotGames = MutableLiveData<List<GameItem>>()
    private val _searchResults = MutableLiveData<List<GameItem>>()
    /**
     * Set to Unit on each failed hot-list load, and on each failed search whose keyword is still
     * current; it carries no error detail.
     */
    private val _error = MutableLiveData<Unit>()

    private var hotGameJob: Job? = null
    private var searchJob: Job? = null

    // 当前搜索关键词
    private var currentKeyword = ""

    companion object {
        private const val HOT_GAME_PAGE_SIZE = 24
        /** 搜索防抖延迟（毫秒） */
        private const val SEARCH_DEBOUNCE_MS = 500L
    }

    /** 热门游戏列表 */
    fun getHotGames(): LiveData<List<GameItem>> = _hotGames

    /** 搜索结果列表（无关键词时返回热门列表） */
    fun getSearchResults(): LiveData<List<GameItem>> = _searchResults

    fun getError(): LiveData<Unit> = _error

    /**
     * 加载热门游戏列表
     */
    fun loadHotGames() {
        // A failed load leaves the value null, so calling again retries; after one success the
        // list is never fetched again.
        if (_hotGames.value != null) return
        // Skips while a load is in flight, so repeated calls don't start parallel requests.
        if (hotGameJob?.isActive == true) return

        hotGameJob = viewModelScope.launch {
            val raw = GameRecommendApi.fetchHotGames(HOT_GAME_PAGE_SIZE, false)
            val result = ResponseConverter.convert<DiabloDataResult<HotGameData>>(raw)

            if (result is ResponseResult.Success) {
                val games = result.data?.result?.games ?: emptyList()
                val items = games.map { it.toGameItem().apply { selected = false } }
                _hotGames.value = items

                // 初始搜索结果 = 热门游戏
                if (currentKeyword.isEmpty()) {
                    _searchResults.value = items
                }
            } else {
                _error.value = Unit
            }
        }
    }

    /**
     * 搜索游戏
     * @param keyword 搜索关键词
     */
    fun search(keyword: String) {
        // Cancelling here is what makes the debounce work: a new keystroke within 500 ms kills the
        // pending delay before its request is sent.
        searchJob?.cancel()

        val normalized = keyword.trim()
        // This is stored before launching, so the stale checks inside the coroutine compare
        // against the newest keyword.
        currentKeyword = normalized

        if (normalized.isEmpty()) {
            // If the hot list hasn't arrived yet this shows an empty list; loadHotGames fills the
            // results later because the keyword is empty.
            _searchResults.value = _hotGames.value ?: emptyList()
            return
        }

        searchJob = viewModelScope.launch {
            // 防抖：等待 500ms，避免频繁请求
            delay(SEARCH_DEBOUNCE_MS)

            val raw = GameRecommendApi.searchGames(page = 1, keyword = normalized)
            val result = ResponseConverter.convert<DiabloDataResult<OnBoardSearchResult>>(raw)

            if (result is ResponseResult.Success) {
                // 保证搜索结果与当前关键词一致，避免竞态（防止快速连续搜索时旧结果覆盖新结果）
                if (currentKeyword != normalized) return@launch

                val data = result.data?.result
                // 合并 gameList 与 deliverComps 中的游戏数据
                val gameList = data?.gameList ?: emptyList()
                // deliverComps entries whose data is null are dropped.
                val deliverList = data?.deliverComps?.mapNotNull { it.data } ?: emptyList()

                // 合并并去重（gameId）
                val merged = (gameList + deliverList)
                    .distinctBy { it.gameId }
                // distinctBy keeps the first item per gameId, so gameList entries win: [A, B] plus
                // [B', C] gives [A, B, C].
                merged.forEach { it.selected = false }
                _searchResults.value = merged
            } else {
                if (currentKeyword == normalized) {
                    _error.value = Unit
                }
            }
        }
    }

    /** 取消当前搜索 */
    fun cancelSearch() {
        // The current result list is left as it is; clearing the keyword lets a later hot-list
        // load seed the results.
        searchJob?.cancel()
        searchJob = null
        currentKeyword = ""
    }
}
