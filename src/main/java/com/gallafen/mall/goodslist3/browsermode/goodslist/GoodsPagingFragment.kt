/*
 * Shows a two-column grid of goods for one selected game, paged by the LiveDataPaginationFragment
 * base class. The selected game info is read from saved state or arguments in onCreate and written
 * back in onSaveInstanceState. requestRemoteData passes the game's ids to GoodsPagingViewModel,
 * and the base class observes that view model's pageLiveData through getPaginationDataLiveData.
 * Each item click and exposure is posted as an OnGoodsEvent on the event bus, tagged with the same
 * game info.
 */
package com.gallafen.mall.goodslist3.browsermode.goodslist

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.widget.recycler.GridItemDecoration
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.event.IItemListener
import com.gallafen.mall.goods.api.event.OnGoodsEvent
import com.gallafen.mall.goodslist3.bean.browsingmode.GameSelectInfo
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.base.eventbus.DiablobaseEventBus

class GoodsPagingFragment : LiveDataPaginationFragment<GoodsListBean>() {

    companion object {
        /**
         * Bundle key for the GameSelectInfo parcelable, read in onCreate and written in
         * onSaveInstanceState.
         */
        const val PARAMS_GAME_SELECT_INFO = "params_game_select_info"
    }

    /**
     * Null when neither saved state nor arguments hold it; requests then send empty ids and events
     * carry null game fields.
     */
    private var gameSelectInfo: GameSelectInfo? = null

    /**
     * Scoped to this fragment and created on first access.
     */
    private val viewModel: GoodsPagingViewModel by lazy {
        ViewModelProvider(this)
            .get(GoodsPagingViewModel::class.java)
    }

    override fun getContentAdapter(): RecyclerViewAdapter<GoodsListBean> {

        val itemViewHolderFactory = ItemViewHolderFactory<GoodsListBean>()
        // The goods service supplies the view holder pair that is registered as item type 0; its
        // first and second elements are passed on unchanged.
        ServiceLocator.get(IGoodsService::class.java).getBrowsingModeGoodsViewHolder().let {
            itemViewHolderFactory?.add(
                0,
                it.first,
                it.second,
                object : IItemListener<GoodsListBean> {
                    override fun onItemClicked(
                        dataList: IObservableList<Any>,
                        data: GoodsListBean,
                        position: Int
                    ) {
                        data?.let {
                            val event = OnGoodsEvent(data, position)
                            // A false expEvent marks a click, and the exposure handler below sends
                            // the same event with true.
                            event.expEvent = false
                            event.gameId = gameSelectInfo?.newGameId
                            event.gameName = gameSelectInfo?.gameName
                            event.gameIconUrl = gameSelectInfo?.gameIconUrl
                            DiablobaseEventBus.getInstance()
                                .getLiveDataObservable(OnGoodsEvent::class.java).post(event)
                        }
                    }

                    override fun onItemExpose(
                        dataList: IObservableList<Any>,
                        data: GoodsListBean,
                        position: Int
                    ) {
                        data?.let {
                            val event = OnGoodsEvent(data, position)
                            event.expEvent = true
                            event.gameId = gameSelectInfo?.newGameId
                            event.gameName = gameSelectInfo?.gameName
                            event.gameIconUrl = gameSelectInfo?.gameIconUrl
                            DiablobaseEventBus.getInstance()
                                .getLiveDataObservable(OnGoodsEvent::class.java).post(event)
                        }
                    }
                }
            )
        }

        return RecyclerViewAdapter(requireContext(), itemViewHolderFactory)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // 8dp converted to pixels and passed with span count 2, which matches the layout manager's
        // two columns.
        val offset = DeviceUtils.dpToPx(requireContext(), 8f)
        return GridItemDecoration(2, offset)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The load-more footer spans both columns so it sits on its own row, while
                    // every goods item takes one span; for example, a footer at adapter position
                    // 10 gets 2 and position 9 gets 1.
                    loadMoreView?.let {
                        if (position >= 0 && it.adapterPosition == position) {
                            return 2
                        }
                    }
                    return 1
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.apply {
            gameSelectInfo = getParcelable(PARAMS_GAME_SELECT_INFO)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when present, and an absent key reads back as null in onCreate.
        gameSelectInfo?.let {
            outState.putParcelable(PARAMS_GAME_SELECT_INFO, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val padding = DeviceUtils.dpToPx(view.context, 12f)
        // Adds 12dp of horizontal padding with no vertical padding.
        recyclerView?.setPadding(padding, 0, padding, 0)
    }

    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<GoodsListBean>?>> =
        viewModel.pageLiveData ?: MutableLiveData()

    override fun isCanPull(): Boolean = false

    override fun isImmerse(): Boolean = true

    override fun isTransparent(): Boolean = true

    /**
     * Missing game or select ids are sent as empty strings.
     */
    override fun requestRemoteData(page: Int) {
        viewModel.requestPageData(
            page,
            gameSelectInfo?.newGameId ?: "",
            gameSelectInfo?.selectId ?: ""
        )
    }

}
