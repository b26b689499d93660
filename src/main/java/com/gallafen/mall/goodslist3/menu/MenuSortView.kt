/*
 * Shows sort options in a vertical list and tracks which one is selected. Construction inflates
 * the layout and wires a single-type adapter whose rows report taps back to this view. It then
 * subscribes to two view-model streams. A successful sort list selects the item matching the view
 * model's sort id, or falls back to the first item. A menu-update signal re-marks the item
 * matching the current sort id. Selection changes update the beans' isSelected flags and
 * selectedPosition, redraw the list and go to the menu click listener.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsSortClickListener
import com.gallafen.mall.goodslist3.menu.viewholder.SortViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import response.ApiResponse

class MenuSortView
constructor(
    context: Context,
    viewModel: GoodsListMenuViewModel3?,
    owner: LifecycleOwner,
    private val menuClickListener: OptionClickListener<GoodsSortBean>?
) : FrameLayout(context),
        GoodsSortClickListener {

    // Views found by id, kept so repeated lookups skip findViewById; declared before init because
    // init already reads it.
    private val viewCache = mutableMapOf<Int, View>()
    private var adapter: RecyclerViewAdapter<GoodsSortBean>? = null
    // Set from the constructor argument in init; the observers read this property, not the
    // argument.
    private var viewModel: GoodsListMenuViewModel3? = null
    // -1 while no item is selected.
    private var selectedPosition = -1

    init {

        LayoutInflater.from(getContext()).inflate(ResourceIdsBlockTwo.menu_sort_view, this)

        (findCachedView(
                ResourceIdsBlockOne.sort_recycler_view
        ) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)

        // The adapter must exist before observing, since LiveData can deliver a stored value as
        // soon as the owner is active and the callbacks fill the adapter.
        setupAdapter()
        // Assigned before observeViewModel because that method reads the property; in the other
        // order it would still be null and no observer would be registered.
        this.viewModel = viewModel
        observeViewModel(owner)
    }

    private fun setupAdapter() {
        val factory = ItemViewHolderFactory<GoodsSortBean>()
        // One row type, 0, whose holders get this view as their GoodsSortClickListener so taps
        // reach onSortClick.
        factory.add(
                0,
                ResourceIdsBlockTwo.sort_item,
                SortViewHolder::class.java,
                this
        )
        adapter = context?.let { RecyclerViewAdapter(it, factory) }
        (findCachedView(ResourceIdsBlockOne.sort_recycler_view) as RecyclerView?)?.adapter = adapter
    }

    private fun observeViewModel(owner: LifecycleOwner) {
        viewModel?.sortLiveData?.let { sortLiveData ->
            val builder = ResultBuilder<List<GoodsSortBean>>()
            builder.onSuccess { dataList ->
                var result: GoodsSortBean? = null
                val id: Long = viewModel?.mOptionParams?.sortId ?: 0L
                // A missing or non-positive sort id skips matching. If several items share the id,
                // each is flagged and the last one becomes selectedPosition and result.
                if (id > 0L && dataList != null) {

                    dataList.forEachIndexed { index, goodsSortBean ->
                        if (id == goodsSortBean.id) {
                            dataList[index].isSelected = true
                            selectedPosition = index
                            result = goodsSortBean
                        }
                    }
                }
                // Fallback when nothing matched: with sortId 0, or with 9 absent from ids [3, 5],
                // item 0 is selected. An empty or null list leaves result null.
                if (result == null && dataList != null && dataList.isNotEmpty()) {

                    // 选中第一个，且只选中第一个
                    dataList[0].isSelected = true
                    result = dataList[0]
                    selectedPosition = 0
                }
                // Reported even when result is null, and before the list is handed to the adapter.
                menuClickListener?.onClick(result, true)
                adapter?.setAll(dataList)
            }
            sortLiveData.observe(owner,
                    Observer<ApiResponse<DiabloDataResult<List<GoodsSortBean>?>?>> { state ->
                        // Route the converted response state to the matching builder callback
                        val response = ResponseConverter.convert(state)
                        // A success with a null result counts as empty; loading and both error
                        // kinds go to their builder actions, and other states are ignored.
                        if (response is ResponseResult.Success) {
                            val value = response.data?.result
                            if (value != null) {
                                builder.successAction.invoke(value)
                            } else {
                                builder.emptyAction.invoke()
                            }
                        } else if (response is ResponseResult.Loading) {
                            builder.loadingAction.invoke()
                        } else if (response is ResponseResult.Error || response is ResponseResult.ErrorThrowable) {
                            builder.errorAction.invoke(response.code, response.message)
                        }
                    })
        }

        viewModel?.updateMenu?.observe(owner,
                Observer { changed ->
                    val id: Long = viewModel?.mOptionParams?.sortId ?: 0L
                    // With no positive sort id the signal is ignored and the current selection
                    // stays.
                    if (id > 0L) {
                        var result: GoodsSortBean? = null
                        selectedPosition = -1
                        // Rewrites every flag: for sortId 5 and ids [3, 5, 7], only index 1 is
                        // flagged and selectedPosition becomes 1.
                        adapter?.dataList?.forEachIndexed { index, goodsSortBean ->
                            if (id == goodsSortBean.id) {
                                selectedPosition = index
                                adapter?.dataList?.get(index)?.isSelected = true
                                result = goodsSortBean
                            } else {
                                adapter?.dataList?.get(index)?.isSelected = false
                            }
                        }
                        // With no matching id, result is null and selectedPosition is -1.
                        menuClickListener?.onClick(result, true)
                        adapter?.notifyDataSetChanged()
                    }
                })
    }

    override fun onSortClick(
            item: GoodsSortBean?,
            position: Int?
    ) {
        // Tapping the already selected row does nothing. A null position is treated as 0, and
        // getOrNull makes the clearing step a no-op while selectedPosition is -1.
        if (position != selectedPosition) {
            adapter?.dataList?.get(position ?: 0)?.isSelected = true
            adapter?.dataList?.getOrNull(selectedPosition)?.isSelected = false
            selectedPosition = position ?: 0
            adapter?.notifyDataSetChanged()
            // Uses the one-argument onClick, unlike the observers, and is skipped when item is
            // null.
            item?.let { menuClickListener?.onClick(it) }
        }
    }

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // Only found views are cached, so a missing id is looked up again on each call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view!!
            }
        }
        return view
    }
}
