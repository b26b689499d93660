/*
 * Fetches a hot-games list in a coroutine tied to this view model, converts each returned entry to
 * a GameItem and publishes the list through LiveData. Observers receive null when the request
 * fails or returns no data. A tracker marks when the request starts and whether it succeeded or
 * failed. Game selection is passed straight to SelectedGameManager.
 */
package com.gallafen.mall.onboard.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.MtopRequestTracker
import com.gallafen.mall.onboard.GameRecommendApi
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.model.GameItem
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.ChannelUtil
import kotlinx.coroutines.launch

class OnBoardViewModel : ViewModel() {

   /**
    * Backing holder; hotGamesData exposes this same instance, so every value set here reaches
    * observers of either field.
    */
   internal val _hotGamesData = MutableLiveData<List<GameItem>?>()

    /**
     * 热门游戏数据（拉取并转换为内部模型）
     */
    val hotGamesData: MutableLiveData<List<GameItem>?> = _hotGamesData

    /**
     * 加载热门游戏列表
     */
    fun loadHotGame() {
        val netLog = MtopRequestTracker("OnBoard")
        // Started before the launch, so the tracked span covers the whole asynchronous fetch.
        netLog.start("mtop.com.jym.layout.hsf.game.hot.get")
        viewModelScope.launch {
            // Asks for 48 games; the converter turns the raw response into Success or a failure
            // result that carries a code and message.
            val result = ResponseConverter.toResponseResult(GameRecommendApi.fetchHotGames(48, false))
            if (result is ResponseResult.Success) {
                netLog.reportSuccess()
                // A success with no data is still reported as success but publishes null, just as
                // a failure does.
                if (result.data == null) {
                    _hotGamesData.value = null
                } else {
                    val list = ArrayList<GameItem>()
                    // If result or games is null the loop is skipped and an empty list is
                    // published, which is distinct from null.
                    result.data?.result?.games?.forEach { item ->
                        list.add(item.toGameItem())
                    }
                    _hotGamesData.value = list
                }
            } else {
                netLog.reportFailure(result.code, result.message)
                _hotGamesData.value = null
            }
        }
    }

    /**
     * 是否需要本地游戏列表（渠道 JYM_1015、JYM_1007 不需要）
     */
    private fun checkNeedLocalAppList(): Boolean {
        return ChannelUtil.getChannelId2() != "JYM_1015" && ChannelUtil.getChannelId2() != "JYM_1007"
    }

    /**
     * 添加游戏到本地选择列表
     */
    fun addToLocalSelect(item: SimpleGameItem) {
        SelectedGameManager.selectGame(item)
    }
}
