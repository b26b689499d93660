/*
 * Loads up to 48 hot games for OnBoardViewModel, reports the request outcome to the given
 * RequestTracker, and publishes the items to _hotGamesData. A failed request and a success with
 * null data both publish null. A success whose data holds no games publishes an empty list.
 */
package com.gallafen.mall.onboard.viewmodel

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.RequestTracker
import com.gallafen.mall.onboard.GameRecommendApi
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.onboard.model.HotGameData
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

internal suspend fun OnBoardViewModel.`loadHotGame`(netLog: RequestTracker) {
    val raw = GameRecommendApi.fetchHotGames(pageSize = 48, false)
    val result = ResponseConverter.convert<DiabloDataResult<HotGameData>>(raw)
    if (result is ResponseResult.Success) {
        netLog.success()
        if (result.data == null) {
            _hotGamesData.value = null
        } else {
            val gameItems = mutableListOf<GameItem>()
            result.data.result?.games?.forEach { gameItems.add(it.toGameItem()) }
            _hotGamesData.value = gameItems
        }
    } else {
        // The failure code and message go to the tracker only; observers just see null.
        netLog.fail(result.code, result.message)
        _hotGamesData.value = null
    }
}
