/*
 * Runs a paged game search, turns the returned components into a list of GameItem, and marks
 * results that appear in a cached local games list as selected before publishing them. The local
 * list comes from a SelectGameViewModel whose LiveData is observed forever after
 * registerLocalGameChanges, which is why onCleared removes the observer. Results and a status code
 * (0 success, 1 failure) reach the UI through the LiveData getters.
 */
package com.gallafen.mall.onboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.mall.onboard.model.GameItem
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SGSearchViewModel : ViewModel() {
    private val searchLoadStatus = MutableLiveData<Int>()
    /**
     * Pairs the requested page number with that page's items.
     */
    private val _searchGameItem = MutableLiveData<Pair<Int,List<GameItem>>>() // page
    private val updateSearchListItem = MutableLiveData<Int>()
    private var selectGameViewModel: SelectGameViewModel? = null
    private var localGames:  List<GameItem>? = null

    /**
     * Matching uses List.contains, so it depends on GameItem equality; nothing happens while
     * localGames is null, and no flag is ever cleared.
     */
    fun updateSelectItem(result: List<GameItem>) {
        for (gameItem in result) {
            localGames?.takeIf { it.contains(gameItem) }?.let {
                gameItem.selected = true
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        selectGameViewModel?.localGamesData?.removeObserver(observer)
    }

    /**
     * Takes the current value first, since the observer only updates the list on later changes.
     */
    fun registerLocalGameChanges(selectGameViewModel: SelectGameViewModel) {
        this.selectGameViewModel = selectGameViewModel
        this.localGames = selectGameViewModel.localGamesData?.value
        this.selectGameViewModel?.localGamesData?.observeForever(observer)
    }

    private val observer = object : androidx.lifecycle.Observer<List<GameItem>> {
        override fun onChanged(t: List<GameItem>) {
            localGames = t
        }
    }

    fun getSearchGameItem(): MutableLiveData<Pair<Int,List<GameItem>>> {
        return _searchGameItem
    }

    fun getSearchLoadStatus(): MutableLiveData<Int> {
        return searchLoadStatus
    }

    fun getUpdateSearchListItem(): MutableLiveData<Int> {
        return updateSearchListItem
    }

    /**
     * A null data or result still counts as success and publishes an empty list with status 0.
     */
    fun searchGame(keyword: String, page: Int = 1) {
        viewModelScope.launch {
            val response = GameRecommendApi.searchGames(page, keyword)
            val convertResult = ResponseConverter.convert(response)
            if (convertResult is ResponseResult.Success) {
                val dataResult = convertResult.data
                val searchRes = dataResult?.result
                val data =  if(dataResult != null && searchRes != null) searchRes.deliverComps else null
                val resultArray = arrayListOf<GameItem>()

                // 将 DeliverItem 的 track，拷贝到子项的 data 里面
                data?.forEach {
                    // Components of type "4" and those with null data are left out.
                    if(it.type != "4") {
                        it.data?.apply {
                            this.track = it.track
                            resultArray.add(this)
                        }
                    }
                }
                // Selection flags are applied before the value is set so observers never see
                // unmarked items.
                viewModelScope.launch(Dispatchers.Main) {
                    updateSelectItem(resultArray)
                    _searchGameItem.value = Pair(page, resultArray)
                    searchLoadStatus.value = 0
                }
            } else {
                searchLoadStatus.postValue(1)
            }
        }
    }
}
