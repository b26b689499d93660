/*
 * Contract for three queries, each returning LiveData that delivers a ResponseResult: recent
 * trades for the given games, resell info, and games for a seller.
 */
package com.gallafen.mall.api

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import com.gallafen.mall.model.Game
import com.gallafen.mall.model.RecentTrade
import com.gallafen.mall.model.ResellInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

@Keep
interface ILegacyHttpService {
    fun getRecentTrade(games: List<Game>): LiveData<ResponseResult<List<RecentTrade>>>
    fun getResellInfo(): LiveData<ResponseResult<ResellInfo>>
    fun getGamesForSeller(): LiveData<ResponseResult<List<Game>>>
}
