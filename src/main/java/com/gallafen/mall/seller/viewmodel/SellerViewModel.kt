/*
 * Loads seller games and publish items at the same time and merges them into one ordered list of
 * typed entries for an adapter. loadSellerPage runs on the IO dispatcher in viewModelScope, and
 * results reach observers only through postValue on the two LiveData fields. The merge step picks
 * item order and view types from the companion constants.
 */
package com.gallafen.mall.seller.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.seller.SellerRepository
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.pagination.compositeToPaginationData
import com.gallafen.mall.seller.bean.SellerGame
import com.gallafen.mall.seller.viewholder.RecGameViewHolder
import com.gallafen.mall.seller.viewholder.MoreAccountsInfo
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SellerViewModel(private val repository: SellerRepository = SellerRepository()): ViewModel() {

    private val _sellerPaginationLive = MutableLiveData<ResponseResult<PaginationData<TypeEntry<*>>>>()
    val sellerPaginationLive = _sellerPaginationLive as LiveData<ResponseResult<PaginationData<TypeEntry<*>>>>

    /**
     * Receives the background image URL, or null when it is absent; it is posted before the list
     * result.
     */
    val _backGroundImageLive = MutableLiveData<String?>()

    fun loadSellerPage() {
        viewModelScope.launch(Dispatchers.IO) {
            // Both async blocks start before either is awaited, so the two requests overlap.
            val gameAsync = async {
                repository.loadSellerGames()
            }

            val accountAsync = async {
                repository.loadPublishItems()
            }
            // The combiner gets the game result as left and the publish result as right, either of
            // which may be null. Entries are appended in the order tips, games, banner, accounts,
            // header.
            val data =
                gameAsync.compositeToPaginationData(deferred2 = accountAsync) { left, right ->
                    val dataList = ArrayList<TypeEntry<*>>()

                    if (right?.tipsInfoDTO != null) {
                        dataList.add(TypeEntry(right.tipsInfoDTO, ITEM_TYPE_TOP_TIPS))
                    }

                    // A "more games" entry with the search URL is added after the recommended
                    // games, but only when that list exists.
                    val dataGameList = left?.recommendGoodsGameDTOList?.toMutableList()?.also { list ->
                        list.add(SellerGame(RecGameViewHolder.getMoreGameId(), null, "更多游戏", null, left.gameSearchUrl))
                    }?.map {
                        TypeEntry(it, ITEM_TYPE_GAMES)
                    } ?: emptyList()

                    dataList.addAll(dataGameList)

                    // An empty banner list adds nothing, and a non-empty one becomes a single
                    // entry.
                    right?.itemPublishBannerDTO?.takeIf {
                        it.isNotEmpty()
                    }?.apply {
                        dataList.add(TypeEntry(this, ITEM_TYPE_BANNER))
                    }

                    _backGroundImageLive.postValue(right?.sellAccountDTO?.backGroundImageUrl)

                    right?.sellAccountDTO?.sellAccountInfoList?.takeIf {
                        it.isNotEmpty()
                    }?.also { list ->
                        dataList.addAll(list.map {
                            TypeEntry(it, ITEM_TYPE_ACCOUNT)
                        })
                        // the header is left out for short lists shown in the new gray style
                        if (list.size >= SHOW_ACCOUNT_HEADER_SIZE || right.sellAccountDTO?.isShowNewGray != true) {
                            dataList.add(
                                TypeEntry(
                                    MoreAccountsInfo(
                                        right.sellAccountDTO?.moreAccountUrl ?: "",
                                        list.size
                                    ), ITEM_TYPE_ACCOUNT_HEADER
                                )
                            )
                        }
                    }

                    PaginationData(null, 1, false, dataList)
                }
            // Uses postValue because this runs off the main thread.
            _sellerPaginationLive.postValue(data)
        }
    }
    companion object {
        /**
         * View type ids for the adapter; each must stay distinct.
         */
        const val ITEM_TYPE_ACCOUNT_HEADER = 2
        const val ITEM_TYPE_GAMES = 1
        const val ITEM_TYPE_ACCOUNT = 3
        const val ITEM_TYPE_BANNER = 4
        const val ITEM_TYPE_TOP_TIPS = 5


        const val SHOW_ACCOUNT_HEADER_SIZE = 3
    }
}
