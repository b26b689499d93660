package com.gallafen.mall.goodslist3.menu

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import request.RequestParams2
import response.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the goods-list menu state: the price option config, the sort options, and conversion of
 * old query parameters into per-group search conditions.
 */
class GoodsListMenuViewModel3 : ViewModel() {

    private var mOptionParams: GoodsListParams3? = null

    private var priceOptionConfig: SearchCondition? = null

    /**
     * Written from the IO coroutine and read from other threads through isPriceOptionConfigLoaded.
     */
    @Volatile
    private var priceOptionConfigLoaded = false

    private val mGoodsListMenuApi: GoodsListMenuApi by lazy {
        MtopRetrofit.getInstance().create(GoodsListMenuApi::class.java)
    }

    private val loadingStatus = LoadingStatus()

    /**
     * When mOptionParams is null, every call returns a new GoodsListParams3, so a value written
     * through this getter is not kept between calls.
     */
    fun getMOptionParams() = mOptionParams ?: GoodsListParams3()

    fun getPriceOptionConfig() = priceOptionConfig

    fun isPriceOptionConfigLoaded() = priceOptionConfigLoaded

    private var _priceOptionLiveData: MutableLiveData<ApiResponse<DiabloDataResult<SearchCondition>>> =
        MutableLiveData()

    /**
     * 价格配置数据就绪通知
     * loadPriceOption() 完成后发射 true（success / error 无差别）
     */
    private val _priceOptionConfigReady: MutableLiveData<Boolean> = MutableLiveData()
    val priceOptionConfigReady: LiveData<Boolean> = _priceOptionConfigReady

    fun getPriceOptionLiveData(): MutableLiveData<ApiResponse<DiabloDataResult<SearchCondition>>> {
        return _priceOptionLiveData
    }

    private var _sortLiveData: MutableLiveData<ApiResponse<DiabloDataResult<MutableList<GoodsSortBean>>>> =
        MutableLiveData()

    fun getSortLiveData(): MutableLiveData<ApiResponse<DiabloDataResult<MutableList<GoodsSortBean>>>> {
        return _sortLiveData
    }

    /**
     * 价格选项
     */
    private fun loadPriceOption() {
        // Once a successful response has set refreshing to true, later calls return here, because
        // nothing shown resets it.
        if (loadingStatus.getRefreshing()) {
            return
        }
        // The API call blocks on the IO dispatcher, so results are published with postValue rather
        // than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams = RequestParams2.builder()
                .put("promotionCategoryId", getMOptionParams().categoryId)
                .put("gameId", getMOptionParams().gameId)
                .put("platformId", getMOptionParams().platformId)
                .putString("selectId", getMOptionParams().selectId)
            val temp =
                mGoodsListMenuApi.getPriceOptionInfo(requestParams.build())
            // The response is converted and the config stored only when the call succeeded; a
            // failed call leaves the previous config in place.
            if (temp.isSuccess()) {
                loadingStatus.setRefreshing(true)
                when (val responseResult =
                    ResponseConverter.convert(
                        temp
                    )) {
                    is ResponseResult.Success -> {
                        // A success with a null result clears any config stored earlier.
                        priceOptionConfig = responseResult.data?.result
                        // priceGroupKey becomes "" when there is no config or no groupKey.
                        getMOptionParams().priceGroupKey = getPriceOptionConfig()?.groupKey ?: ""
                    }
                }
            }
            // 无论 success/error 都置位 ready=true
            priceOptionConfigLoaded = true
            _priceOptionConfigReady.postValue(true)
            _priceOptionLiveData.postValue(temp)
        }
    }

    private fun loadSort() {
        // After one successful sort response sets this flag, later calls do nothing.
        if (loadingStatus.getError()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams = RequestParams2.builder()
                .put("promotionCategoryId", getMOptionParams().categoryId)
                .put("gameId", getMOptionParams().gameId)
                .putString("selectId", getMOptionParams().selectId)
            val temp =
                mGoodsListMenuApi.getSortInfo(requestParams.build())
            if (temp.isSuccess()) {
                loadingStatus.setError(true)
            }
            _sortLiveData.postValue(temp)
        }
    }

    /** 新老选参逻辑转化
     * @oldQuery 筛选的发送请求参数
     * @optionConfigList 筛选配置数据集合（页面渲染数据）
     *
     * displayType：1 普通类，2 区间类，3 多选类，4 单选类，5 accountName搜索类，6 服务保障类
     */
    private fun oldQueryConvertSearchCondition(
        oldQuery: MutableMap<String, String>?,
        optionConfigList: MutableList<SearchCondition>?
    ): Map<String, SearchConditionDTO> {
        // Keyed by the config's groupKey, with "service_guarantee" for guarantees; a later match
        // for the same groupKey overwrites the earlier one.
        val searchConditionDTOMap = mutableMapOf<String, SearchConditionDTO>()
        // 拼装服务保障
        val totalGuaranteeList = mutableListOf<String>()
        val stringBuilder = StringBuilder()
        var totalGuaranteeConfigs: List<GoodsOptionBean>? = null

        // orderId takes the entry's position in oldQuery's iteration order, so skipped
        // empty-valued entries still use up an index.
        oldQuery?.entries?.forEachIndexed { index, it ->
            if (!TextUtils.isEmpty(it.value)) {
                // "selfMuti1" skips config matching; its comma-separated values go straight into
                // the "service_guarantee" entry.
                if (it.key == "selfMuti1") { // 服务保障
                    val searchConditionDTO = SearchConditionDTO().apply {
                        orderId = index
                        selectType = 2
                        groupName = "服务保障"
                        conditionList = it.value.split(",")
                    }
                    searchConditionDTOMap["service_guarantee"] = searchConditionDTO
                } else if (optionConfigList != null) {
                    for (searchCondition in optionConfigList) {
                        // A null displayType is handled as 4, single-select.
                        when (searchCondition.displayType?.toInt() ?: 4) {
                            4, 1 -> { // 普通类 单选类
                                // Both prefixes are stripped only here, so query key "r-123"
                                // matches groupKey "attr_123"; the range and multi-select branches
                                // compare the raw key.
                                if (it.key?.replace(
                                        "r-",
                                        ""
                                    ) == (searchCondition.groupKey?.replace("attr_", ""))
                                ) {
                                    stringBuilder.append(it.value).append(";")
                                    val searchConditionDTO = SearchConditionDTO().apply {
                                        orderId = index
                                        selectType =
                                            searchCondition.selectType
                                        displayType =
                                            searchCondition.displayType
                                        groupName =
                                            searchCondition.groupName
                                        conditionList =
                                            listOf(it.value)
                                    }
                                    searchCondition.groupKey?.let {
                                        searchConditionDTOMap[it] =
                                            searchConditionDTO
                                    }
                                    break
                                }
                            }
                            // 区间类
                            2 -> {
                                if (it.key == (searchCondition.groupKey?.replace("attr_", ""))) {
                                    val searchConditionDTO = SearchConditionDTO().apply {
                                        orderId = index
                                        selectType =
                                            searchCondition.selectType
                                        displayType =
                                            searchCondition.displayType
                                        groupName =
                                            searchCondition.groupName
                                    }
                                    stringBuilder.append(it.value).append(";")
                                    searchConditionDTO.conditionList =
                                        listOf("${it.key}@${it.value}")
                                    searchCondition.groupKey?.let {
                                        searchConditionDTOMap[it] =
                                            searchConditionDTO
                                    }
                                    break
                                }
                            }
                            // 多选类
                            3 -> {
                                // This branch has no break, so the remaining configs are still
                                // checked for the same entry.
                                if (it.key == (searchCondition.groupKey?.replace("attr_", ""))) {
                                    val conditionList = mutableListOf<String>()
                                    // For example, key "9" with value "a,b" gives conditionList
                                    // ["9@a", "9@b"] and adds "a&b;" to the stat text.
                                    val stringHide =
                                        it.value.split(",")
                                    val stringHideBuilder = StringBuilder()
                                    stringHide.forEach { hide ->
                                        stringHideBuilder.append(hide).append("&")
                                        conditionList.add("${it.key}@$hide")
                                    }
                                    if (stringHideBuilder.isNotEmpty()) {
                                        // Swaps the trailing "&" for ";".
                                        stringBuilder.append(
                                            stringHideBuilder.replace(
                                                stringHideBuilder.length - 1,
                                                stringHideBuilder.length,
                                                ";"
                                            )
                                        )
                                    }
                                    if (conditionList.isNotEmpty()) {
                                        val searchConditionDTO = SearchConditionDTO().apply {
                                            orderId = index
                                            selectType =
                                                searchCondition.selectType
                                            displayType =
                                                searchCondition.displayType
                                            groupName =
                                                searchCondition.groupName
                                            this.conditionList =
                                                conditionList
                                        }
                                        searchCondition.groupKey?.let {
                                            searchConditionDTOMap[it] =
                                                searchConditionDTO
                                        }
                                    }
                                }
                            }
                            //accountName搜索类
                            5 -> {
                                // Account-name configs match on the first option's valueId, not on
                                // groupKey, and store that valueId instead of the query value.
                                if (!searchCondition.searchConditionRespDTOList.isNullOrEmpty()) {
                                    val valueId =
                                        searchCondition.searchConditionRespDTOList?.get(0)?.getValueId() ?: ""
                                    if (it.key == valueId) {
                                        stringBuilder.append(searchCondition.searchConditionRespDTOList?.get(0)?.name)
                                            .append(";")
                                        val searchConditionDTO = SearchConditionDTO().apply {
                                            orderId = index
                                            selectType =
                                                searchCondition.selectType
                                            displayType =
                                                searchCondition.displayType
                                            groupName =
                                                searchCondition.groupName
                                            conditionList = listOf(valueId)
                                        }
                                        searchCondition.groupKey?.let {
                                            searchConditionDTOMap[it] =
                                                searchConditionDTO
                                        }
                                        break
                                    }
                                }
                            }
                            // 服务保障 6
                            6 -> {
                                // Overwritten by every type-6 config that is visited, so the
                                // guarantee names below come from the last one seen.
                                totalGuaranteeConfigs =
                                    searchCondition.searchConditionRespDTOList
                                val goodsOptionBean =
                                    searchCondition.searchConditionRespDTOList?.firstOrNull { option ->
                                        option.valueId == it.key
                                    }
                                // Only the valueId is collected here; the guarantee entry is built
                                // after the loop, once all entries are seen.
                                if (goodsOptionBean != null) {
                                    totalGuaranteeList.add(goodsOptionBean.valueId)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        // Merges type-6 matches with any "selfMuti1" values: type-6 ids come first, then the
        // existing list is appended. Duplicates are kept.
        if (totalGuaranteeList.isNotEmpty()) {
            val searchConditionDTO =
                searchConditionDTOMap["service_guarantee"] ?: SearchConditionDTO().apply {
                    selectType = 2
                    groupName = "服务保障"
                }
            searchConditionDTO.conditionList?.let { totalGuaranteeList.addAll(it) }
            searchConditionDTO.conditionList = totalGuaranteeList
            searchConditionDTOMap["service_guarantee"] = searchConditionDTO
        }
        // Guarantee names are added to the stat text only when a type-6 config was seen; values
        // from "selfMuti1" alone add nothing here.
        searchConditionDTOMap["service_guarantee"]?.let { guaranteeListDTO ->
            if (guaranteeListDTO.conditionList.isNullOrEmpty()) return@let
            val totalGuarantee = StringBuilder()
            totalGuaranteeConfigs?.forEach { configs ->
                if (guaranteeListDTO.conditionList?.contains(configs.valueId) == true) {
                    totalGuarantee.append(configs.name).append("&")
                }
            }
            if (totalGuarantee.isNotEmpty()) {
                stringBuilder.append(
                    totalGuarantee.replace(
                        totalGuarantee.length - 1,
                        totalGuarantee.length,
                        ";"
                    )
                )
            }
        }
        // The filter stat is sent only when at least one entry matched.
        if (stringBuilder.isNotEmpty()) {
            statFilterMenu("front_option", false, stringBuilder.toString())
        }
        return searchConditionDTOMap
    }

    companion object

    /**
     * 加载状态
     *
     */
    class LoadingStatus {
        private var refreshing: Boolean = false
        private var loadMore: Boolean = false
        private var error: Boolean = false
        private var isSearched = false

        fun getRefreshing(): Boolean {
            return refreshing
        }

        fun setRefreshing(refreshing: Boolean) {
            this.refreshing = refreshing
        }

        fun getLoadMore(): Boolean {
            return loadMore
        }

        fun setLoadMore(loadMore: Boolean) {
            this.loadMore = loadMore
        }

        fun getError(): Boolean {
            return error
        }

        fun setError(error: Boolean) {
            this.error = error
        }

        fun isSearched(): Boolean {
            return isSearched
        }

        fun setSearched(searched: Boolean) {
            isSearched = searched
        }
    }
}
