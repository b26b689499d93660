/*
 * Holds a paged list of selectable items and its selection state for a view model, exposing each
 * piece as read-only LiveData. loadData fetches pages through the strategy in the given scope and
 * appends them to one shared list. The select-all and select-enable flags decide how newly loaded
 * items start out. Selection changes mutate items in place, then post the list, position,
 * all-selected flag and a bare refresh signal for observers to redraw.
 */
package com.gallafen.mall.recyclerview.select

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectOperateManage<Result, Item : SelectItem>(
    private val viewModelScope: CoroutineScope,
    private val operateStrategy: SelectCallback2<Result, Item>,
) {

    /**
     * Starts as an empty list so loadData and removeItems always have a list to mutate; that same
     * instance is reposted rather than replaced.
     */
    private val itemsLive = MutableLiveData<MutableList<Item>>().apply { value = arrayListOf() }
    private val responseLive = MutableLiveData<ResponseResult<PaginationData<Item>?>>()
    private val positionLive = MutableLiveData<Int>()
    private val _selectEnableLive = MutableLiveData<Boolean>()
    private val refreshLive = MutableLiveData<Unit>()
    private val allSelectedLive = MutableLiveData<Boolean>() // 当前列表所有项是否选中

    val allSelectedState: LiveData<Boolean>
        get() = allSelectedLive

    val itemsLiveData: LiveData<MutableList<Item>>
        get() = itemsLive

    val responseLiveData: LiveData<ResponseResult<PaginationData<Item>?>>
        get() = responseLive

    val positionLiveData: LiveData<Int>
        get() = positionLive

    val refreshLiveData: LiveData<Unit>
        get() = refreshLive

    val enableLiveData: LiveData<Boolean>
        get() = _selectEnableLive

    fun setAllSelected(isSelected: Boolean) {
        // 全选
        val items = itemsLive.value
        // Only items the strategy matches change: select-all adds them to the existing selection
        // and deselect-all clears just those, so unmatched items keep their state.
        items?.forEach { item ->
            item.isSelected = if (isSelected) {
                item.isSelected || operateStrategy.matches(item)
            } else {
                item.isSelected && !operateStrategy.matches(item)
            }
        }
        itemsLive.postValue(items)

        allSelectedLive.postValue(isSelected)
        refreshLive.postValue(Unit)
    }

    /**
     * 加载数据
     */
    fun loadData(page: Int) {
        // Page 1 clears the list before launching, so the request sees no last item and new rows
        // do not pile onto old ones.
        if (page == 1) {
            itemsLive.value?.clear()
        }
        viewModelScope.launch {
            val last = itemsLive.value?.lastOrNull()
            val response = operateStrategy.requestPage(page, last)
            val result: ResponseResult<PaginationData<Item>>
            if (!response.isSuccess) {
                result = ResponseResult.Error(
                    response.errorMsg(),
                    response.errorCode(),
                    response.traceId()
                )
            } else {
                val data = response.data
                val items = operateStrategy.convertToList(data)
                items.forEach {
                    // A later page follows an earlier select-all, but only for items the strategy
                    // matches.
                    it.isSelected = allSelectedLive.value == true && operateStrategy.matches(it)
                    it.selectEnable = _selectEnableLive.value ?: false
                }
                itemsLive.value?.addAll(items)
                val pageResult = operateStrategy.mapToPaginationData(page, items, data)
                result = ResponseResult.Success(pageResult)
            }
            val count = result.data?.contents?.count { it.isSelected } ?: 0
            // A refresh is posted only when the loaded page has selected items, as after
            // select-all.
            if (count > 0) {
                refreshLive.postValue(Unit)
            }
            responseLive.postValue(result)
        }
    }

    /**
     * 删除数据
     */
    fun removeItems(removeList: List<Any?>?) {
        if (removeList == null) return
        val items = itemsLive.value ?: return
        refreshLive.postValue(Unit)
        @Suppress("UNCHECKED_CAST")
        (items as MutableCollection<Any>).removeAll(removeList)
        itemsLive.value = items
    }

    /**
     * 设置单选
     */
    fun setItemSelected(position: Int, isSelected: Boolean, totalItemNumber: Int? = null) {
        val items = itemsLive.value ?: return
        val item = items.getOrNull(position) ?: return
        item.isSelected = isSelected
        positionLive.postValue(position)

        // Without totalItemNumber, every loaded item must be selected; with it, 10 loaded and
        // selected against a total of 20 gives false, so unloaded pages count.
        val allSelected = if (totalItemNumber == null) {
            itemsLive.value?.find { !it.isSelected } == null
        } else {
            itemsLive.value?.count { it.isSelected } == totalItemNumber
        }
        allSelectedLive.postValue(allSelected)
        refreshLive.postValue(Unit)
    }

    /**
     * 设置所有项是否可选，并清除选中
     */
    fun setSelectEnableAll(enable: Boolean) {
        // Clears every selection along with the enable flag, and stores the flag so items from
        // later loads receive it.
        viewModelScope.launch {
            val items = itemsLive.value
            items?.forEach {
                it.selectEnable = enable
                it.isSelected = false
            }
            itemsLive.postValue(items)
            refreshLive.postValue(Unit)
            _selectEnableLive.postValue(enable)
        }
    }

}
