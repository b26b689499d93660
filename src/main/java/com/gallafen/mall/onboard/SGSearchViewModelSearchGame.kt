/*
 * Runs one page of a game search. It fetches results from GameRecommendApi, drops entries whose
 * type is "4" or that carry no data, copies each entry's track onto its GameItem, and hands the
 * list to the view model on the main thread. A failed response only posts load status 1. A
 * successful one goes through searchGameResults, which sets status 0.
 */
package com.gallafen.mall.onboard

import androidx.lifecycle.viewModelScope
import com.gallafen.mall.onboard.model.GameItem
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun searchGameStep(page: Int, keyword: String, model: SGSearchViewModel) {
    // 1. 获取数据
    val result = ResponseConverter.convert(GameRecommendApi.searchGames(page, keyword))

    // 2. 数据转换
    if (result is ResponseResult.Success) {
        val deliverCompsList = result.data?.result?.deliverComps
        val finalDatas = mutableListOf<GameItem>()
        deliverCompsList?.forEach { item ->
            if (item.type == "4") {
                // return@forEach skips only this entry, not the rest of the list.
                return@forEach
            }
            item.data?.let {
                it.track = item.track
                finalDatas.add(it)
            }
        }
        // 3. 结果回传到 UI 线程
        model.viewModelScope.launch(Dispatchers.Main) {
            // The result is set via launch on Dispatchers.Main so that searchGameResults can call
            // setValue. The failure branch uses postValue instead, which may be called from any
            // thread.
            searchGameResults(model, finalDatas, page)
        }
    } else {
        // 3. 结果回传到 UI 线程
        model.getSearchLoadStatus().postValue(1)
    }
}

/** Publishes one page of results on the main thread: marks the user's games, then the page and status 0. */
internal fun searchGameResults(model: SGSearchViewModel, results: List<GameItem>, page: Int) {
    model.updateSelectItem(results)
    model.getSearchGameItem().value = Pair(page, results)
    model.getSearchLoadStatus().value = 0
}
