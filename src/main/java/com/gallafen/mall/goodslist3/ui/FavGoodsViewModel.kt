/*
 * Toggles a goods item's favorite state and looks up that state from the service, running each
 * request on an IO coroutine in the ViewModel scope. favoriteClick reads the item's current flag,
 * then adds or removes the favorite. It posts loading on, then loading off, the toast text and the
 * resulting state. loadIsFavorite posts the state for one id. postValue is used because the work
 * runs off the main thread.
 */
package com.gallafen.mall.goodslist3.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.api.FavoriteGoodsService
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavGoodsViewModel(

    private val goodsFavoriteRepository: FavoriteGoodsService = FavoriteGoodsService()
) : ViewModel() {

    private val _favToastLiveData by lazy { MutableLiveData<String>() }
    private val _loadingLiveData by lazy { MutableLiveData<Boolean>() }
    private val _isFavoriteLiveData by lazy { MutableLiveData<Boolean>() }

    val favToastLiveData: LiveData<String> = _favToastLiveData
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData
    val isFavoriteLiveData: LiveData<Boolean> = _isFavoriteLiveData


    /**
     * The call counts as a success only when the converted response is Success and its data is a
     * DiabloDataResult whose result equals true. Null data, a non-Boolean result or any other
     * outcome gives false.
     */
    private suspend fun addFavorite(goodsId: String): Boolean {
        val response = goodsFavoriteRepository.addFavorite(goodsId)
        return when (val convert = ResponseConverter.convert(response)) {
            is ResponseResult.Success -> {
                val data = convert.data as DiabloDataResult<*>?
                return data?.result == true
            }
            else -> false
        }
    }

    // Returns the resulting favorite state together with the toast text to show.
    private suspend fun favorite(goodsListBean: GoodsListBean): Pair<Boolean, String> {
        return if (isFavorite(goodsListBean)) {
            val goodsId = goodsListBean.goodsId
            // On removal the new state is the negation of success: a successful removal yields
            // false, and a failed one leaves the item marked true.
            val fav = removeFavorite(goodsId)
            (!fav) to if (fav) "取消收藏成功" else "取消收藏失败"
        } else {
            val goodsId = goodsListBean.goodsId
            val fav = addFavorite(goodsId)
            fav to if (fav) "收藏成功" else "收藏失败"
        }
    }

    private suspend fun removeFavorite(goodsId: String): Boolean {
        val response = goodsFavoriteRepository.removeFavorite(goodsId)
        return when (val convert = ResponseConverter.convert(response)) {
            is ResponseResult.Success -> {
                val data = convert?.data as DiabloDataResult<*>?
                return data?.result == true
            }
            else -> false
        }
    }

    /**
     * The add-or-remove branch follows only the flag carried by the bean, and no server query is
     * made here.
     */
    private fun isFavorite(goodsListBean: GoodsListBean): Boolean {
        return goodsListBean.isFav
    }

    fun favoriteClick(goodsListBean: GoodsListBean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted true before the request and false after it. Values posted before
            // the main thread runs may be merged, so an observer can miss the true.
            _loadingLiveData.postValue((true))
            val result = favorite(goodsListBean)
            _loadingLiveData.postValue(false)
            _favToastLiveData.postValue(result.second)
            _isFavoriteLiveData.postValue(result.first)
        }
    }

    fun loadIsFavorite(goodsId:String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = goodsFavoriteRepository.isFavorite(goodsId)
            val result =  when(val convert = ResponseConverter.convert(response)){
                is ResponseResult.Success -> {
                    // The result is read as a map from goods id to flag, and each cast is
                    // unchecked. A null map, a missing key or a failed response all read as not
                    // favorite.
                    val dataResult = convert?.data as DiabloDataResult<*>?
                    (dataResult?.result as Map<String, Boolean>?)?.get(goodsId)?:false
                }
                else -> false
            }
            _isFavoriteLiveData.postValue(result)
        }
    }

    companion object{
        const val TYPE_ADD_FAVORITE = "add_favorite"
        const val TYPE_REMOVE_FAVORITE = "remove_favorite"
    }
}
