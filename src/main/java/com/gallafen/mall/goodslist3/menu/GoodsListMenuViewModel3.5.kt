package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.mall.goodslist3.bean.GoodsFlatClientInfo
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroupInfo
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.f_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.AppLog
import request.RequestParams

class GoodsListMenuViewModel3 : ViewModel() {

    private var optionList: List<SearchCondition>? = null

    private var priceOptionConfig: SearchCondition? = null

    var mOptionParams: GoodsListParams3 = GoodsListParams3()
        private set

    private val loadingStatus: LoadingStatus = LoadingStatus()

    private var _serverClientLiveData = MutableLiveData<GoodsClientBean>()

    private val _flatClientListLiveData = MutableLiveData<List<GoodsFlatClientInfo>>()

    private var _conditionServerInfoLiveData = MutableLiveData<GoodsServerGroupInfo>()

    private var _goodsListParams = MutableLiveData<GoodsListParams3>()

    private var filterParams = MutableLiveData<GoodsListParams3>()

    private val voucherFilterOptionStore = VoucherOptionCache()

    private var _updateMenu = MutableLiveData<Boolean>()

    companion object

    /**
     * Pushes the current option params to the menu and filter observers.
     */
    private fun refreshMenuWithOptionParams() {
        // These two use setValue, so this must run on the main thread and observers see them at
        // once; filterParams is posted and arrives later.
        _updateMenu.value = true
        _goodsListParams.value = mOptionParams
        setDropOptionMenu(mOptionParams.searchCondition, true, false)
        filterParams.postValue(mOptionParams)
    }

    /**
     * Returns the voucher key of a single-line hot option whose tag has a positive expire time.
     */
    private fun voucherKey(data: GoodsHotOptionBean): VoucherKey? {
        // A key is returned only when groupKey and valueId are non-blank, tagStyle is present,
        // lines is exactly 1 and expireTime is above 0; anything else gives null.
        return data.groupKey?.takeIf { it.isNotBlank() }?.let { groupKey ->
            data.valueId?.takeIf { it.isNotBlank() }?.let { valueId ->
                data.tagStyle?.let { tagStyle ->
                    val expireTime = tagStyle.expireTime
                    if (data.lines == 1 && expireTime > 0L) {
                        VoucherKey(groupKey, valueId, expireTime)
                    } else {
                        null
                    }
                }
            }
        }
    }

    /**
     * Starts loading the client, condition server, option, sort and price data.
     */
    fun initLoading() {
        // 1 客户端，服务器类
        loadServerClient()

        // 2 多端游组合参数配置
        loadConditionServer()

        // 3加载筛选条件
        loadOption()

        // 4 加载排序选项
        loadSort()

        // 5 加载业务价格数据
        loadPriceOption()
    }

    /**
     * Loads the condition server list when the server condition style is 1
     * and it has not been loaded yet.
     */
    fun loadConditionServer() {
        // A select list needs no server lookup, so it is marked successful here; this also makes
        // loadServerClient return at once, because both share loadingStatus.
        if (mOptionParams.isSelectList()) {
            loadingStatus.success = true
            return
        }
        // The loading flag is set only after a successful response, so it works as an "already
        // loaded" guard: a failed or thrown request leaves it false and the next call tries again.
        if (loadingStatus.loading) {
            return
        }

        // Only style 1 loads condition servers; any other style makes no request.
        if (mOptionParams.serverConditionStyle == 1) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val requestParam = RequestParams
                        .create()
                        .add("gameId", mOptionParams.gameId)
                        .add("platformId", mOptionParams.platformId)
                        .add("categoryId", mOptionParams.categoryId)
                        .add("clientId", mOptionParams.clientId)
                        .build()

                    val response = mGoodsListMenuApi.getConditionServerList(requestParam)
                    AppLog.i(
                        "GoodsListMenuViewModel3 loadConditionServerList = ${response.isSuccessful()}, ${response.body()?.result?.groupList?.size}"
                    )
                    val result = f_2.a(response)
                    if (result.isSuccess() && result.data?.result != null) {
                        AppLog.i(
                            "GoodsListMenuViewModel3 loadConditionServerList size: ${result.data?.result?.groupList?.size}"
                        )
                        // The flag is written from the IO dispatcher, before the result reaches
                        // observers.
                        loadingStatus.loading = true
                        _conditionServerInfoLiveData.postValue(result.data?.result)
                    } else {
                        AppLog.e(
                            "GoodsListMenuViewModel3 loadConditionServer error = ${result.code}, ${result.message}"
                        )
                    }
                } catch (error: Exception) {
                    AppLog.i(
                        "GoodsListMenuViewModel3 loadConditionServer error = ${error.message}"
                    )
                }
            }
        }
    }

    /**
     * Loads the flat client list for server condition style 2, otherwise the server client info.
     */
    fun loadServerClient() {
        // The success flag is set only when a response carries a non-null result, so a failed load
        // is retried on the next call.
        if (loadingStatus.success) {
            return
        }

        if (mOptionParams.isSelectList()) {
            loadingStatus.success = true
            return
        }

        // Style 2 loads the flat client list; every other style loads the server client info.
        if (mOptionParams.serverConditionStyle == 2) {
            viewModelScope.launch(Dispatchers.IO) {
                val requestParam = RequestParams
                    .create()
                    .add("newGameId", mOptionParams.gameId)
                    .add("platformId", -1)
                    .add("type", 2)
                    .build()

                // 网络请求
                val clientResponse = mGoodsListMenuApi.getFlatClientList(requestParam)
                f_2.a(clientResponse).let { result ->
                    if (result is ResponseResult.Success) {
                        result.data?.result?.let {
                            _flatClientListLiveData.postValue(it)
                            loadingStatus.success = true
                        }
                    }
                }
            }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val requestParam = RequestParams
                    .create()
                    .add("gameId", mOptionParams.gameId)
                    .add("promotionCategoryId", mOptionParams.categoryId)
                    .build()

                // 网络请求
                val clientResponse = mGoodsListMenuApi.getServerClientInfo(
                    requestParams = requestParam
                )
                f_2.a(clientResponse).let { result ->
                    if (result is ResponseResult.Success) {
                        result.data?.result?.let {
                            _serverClientLiveData.postValue(it)
                            loadingStatus.success = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the option list: the price option config (if any) first, then the other
     * options filtered by the voucher option store.
     */
    fun buildUnifiedOptionList(): List<SearchCondition> {
        syncVoucherContext()
        val price = priceOptionConfig
        val options = optionList ?: emptyList()
        // The price option is removed by groupKey so it appears once, at the head. With no price
        // config this drops options whose groupKey is null.
        val base = options.filter { it.groupKey != price?.groupKey }

        val filteredBase = voucherFilterOptionStore.filterConditions(
            conditions = base,
            currentSystemTime = System.currentTimeMillis(),
        )
        return buildList {
            price?.let { add(it) }
            addAll(filteredBase)
        }
    }

    fun externalUpdateOptionAndRefreshSelectType(
        groupKey: String,
        valueId: String
    ) {
        val option = optionList?.find {
            it.groupKey == groupKey
        }
        val selected = mOptionParams.searchCondition?.get(groupKey)
        // selectType is written to a copy, so the option held in optionList keeps its own value.
        // When no option matches, null is passed on; when nothing is selected, selectType becomes
        // null.
        val updateSelectType = option?.copy()?.apply {
            this.selectType = selected?.selectType
        }
        externalUpdateOption(groupKey, valueId, updateSelectType)
    }
}
