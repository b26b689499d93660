/*
 * Returns a new GameRecommendViewModel on every create call, whatever modelClass is requested,
 * cast unchecked to the requested type T.
 */
package com.gallafen.mall.goodslist3.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.goodslist3.game.GameRecommendViewModel

/**
 * 游戏推荐 ViewModel 工厂
 **/
class GameRecommendViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GameRecommendViewModel() as T
    }
}
