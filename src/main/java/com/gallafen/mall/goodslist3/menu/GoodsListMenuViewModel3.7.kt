package com.gallafen.mall.goodslist3.menu

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.ext.BizLogExtKt
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import request.RequestParams
import storage.KeyValueStorage
import java.util.IdentityHashMap

class GoodsListMenuViewModel3 : ViewModel() {
    lateinit var mOptionParams: GoodsListParams3
        private set
    private lateinit var page: BizLogPage
    private var mHasSearchByFilter = false
    private val _serverSearchResponse = MutableLiveData<List<GoodsServerBean>>()
    private lateinit var _goodsListParams: MutableLiveData<GoodsListParams3>
    private var voucherContext: Triple<Long, Long, Long>? = null
    private lateinit var voucherFilterOptionStore: VoucherOptionCache
    /**
     * Keyed by object identity, so two equal beans that are separate instances are tracked
     * separately.
     */
    private val observedVouchers = IdentityHashMap<GoodsHotOptionBean, VoucherObserver>()
    private var _updateMenu: MutableLiveData<Boolean> = MutableLiveData()
    private var optionList: List<SearchCondition>? = null

    companion object

    fun saveQuickFilterOptionParams() {
        Logger.debug("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams game id = " + mOptionParams.gameId)
        // A game id of zero or less is never persisted.
        if (mOptionParams.gameId > 0L) {
            val key = "goods_list_fast_filter_" + mOptionParams.gameId
            if (mHasSearchByFilter) {
                val json = JsonUtils.toJsonString(mOptionParams)
                KeyValueStorage.getInstance().getStore().put(key, json)
                Logger.debug("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams saved " + json)
            } else {
                // An empty string is written rather than removing the key, so params saved earlier
                // for this game are overwritten.
                KeyValueStorage.getInstance().getStore().put(key, "")
                Logger.debug("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams cleared")
            }
        }
    }

    fun serverSearchByKeyWord(keyWord: String, page: Int, pageSize: Int, mServerList: List<GoodsServerBean>?) {
        // Only the first remote page is reported, so paging and local filtering never send a
        // search stat.
        if (page == 1 && mServerList == null) {
            statFilterMenu("server_search", false, keyWord)
        }
        if (mServerList == null) {
            viewModelScope.launch(Dispatchers.IO) {
                val params = RequestParams.create()
                    .putLong("categoryId", mOptionParams.categoryId)
                    .putInt("page", page)
                    .putInt("pageSize", pageSize)
                    .putString("keyword", keyWord)
                    .build()
                val result = ResponseConverter.convert(mGoodsListMenuApi.searchServer(params))
                if (result is ResponseResult.Success) {
                    val serverList = result.data?.result
                    if (serverList != null) {
                        val list = ArrayList<GoodsServerBean>()
                        // Only the children of each top-level entry are listed. A failed call or a
                        // null result posts nothing.
                        for (server in serverList) {
                            list.addAll(server.children)
                        }
                        // postValue is used because this runs on the IO dispatcher.
                        _serverSearchResponse.postValue(list)
                    }
                }
            }
        } else {
            val list = ArrayList<GoodsServerBean>()
            for (bean in mServerList) {
                if (!TextUtils.isEmpty(bean.name)) {
                    // A case-insensitive substring match using the default locale. An empty
                    // keyword keeps every bean that has a name.
                    if (bean.name.toLowerCase().contains(keyWord.toLowerCase())) {
                        list.add(bean)
                    }
                }
            }
            _serverSearchResponse.postValue(list)
        }
    }

    fun setDropOptionMenu(dropOption: Map<String, SearchConditionDTO>?, isDefault: Boolean, needStat: Boolean) {
        updateOptionTab(dropOption)
        // Tabs are refreshed on every call. Option values are applied only when this is not the
        // default set.
        if (!isDefault) {
            updateOption(dropOption, needStat)
        }
    }

    fun statFilterMenu(
        tabName: String,
        isFinished: Boolean,
        ext: String?,
        useCombinationFilter: Boolean = false
    ) {
        // An empty tab name sends no event at all.
        if (TextUtils.isEmpty(tabName)) {
            return
        }
        val builder = GoodsListStatUtils2.createStatBuilder(mOptionParams)
            .setPageInfo(
                BizLogExtKt.buildSpmRaw("goods_listpage", "filter", ""),
                page
            )
            .addArg("tab_name", tabName)
        when(tabName) {
            "价格" ->{
                if(ext != null){
                    builder.addArg("pricefilter",ext)
                }
            }
            "排序" ->{
                builder.addArg("sortfilter",ext)
            }
            "筛选" -> {
                if (ext != null) {
                    builder.addArg("generalfilter", ext)
                }
                // 接口下发的排序筛选组合是否在列表页生效的标记
                builder.addArg("combination_filter", if (useCombinationFilter) "1" else "0")
            }
            "服务器" -> {
                builder.addArg("clientfilter",ext)
            }
        }
        // For example, "排序" with isFinished gives "filter_3_finish". An unknown tab gives an empty
        // name.
        val btnName = when(tabName) {
            "价格" -> "filter_price" + if (isFinished) "_finish" else ""
            "排序" -> "filter_3" + if (isFinished) "_finish" else ""
            "筛选" -> "filter_4" + if (isFinished) "_finish" else ""
            "服务器" -> "filter_2" + if (isFinished) "_finish" else ""
            "server_search" -> "filter_2_search"
            "front_option" -> "filter_5"
            else -> ""
        }
        builder.addArg("btn_name", btnName)
        val filterName = when(tabName){
            "价格" -> "价格筛选"
            "排序" -> "排序筛选"
            "筛选" -> "综合筛选"
            "服务器" -> "客户端筛选"
            "server_search" -> "客户端筛选项搜索框"
            "front_option" -> "列表前置筛选"
            else -> "filter_default"
        }
        builder.addArg("filter_name",filterName)
        var itemName:String? = ext
        // For the four main tabs, item_name is read from the current params and ext is not used.
        // For search and front option tabs it is ext unchanged.
        when(tabName){
            "价格" -> {
                itemName = getPriceValue(mOptionParams.priceCondition)
            }
            "排序" -> {
                itemName = mOptionParams.sortName ?: "综合筛选"
            }
            "筛选" -> {
                itemName = GoodsListStatUtils.buildGeneralFilter(mOptionParams.searchCondition)
            }
            "服务器" -> {
                itemName = mOptionParams.serverName ?: "全部客户端"
            }
            "server_search" -> {
                itemName = itemName
            }
            "front_option" -> {
                itemName = itemName
            }
            else -> itemName = ""

        }
        builder.addArg("item_name",itemName)
        builder.commit2()
    }
    /**
     * 静默同步关键词到params，不触发搜索请求
     */
    fun syncKeywordSilently(keyword: String, keywordType: String?) {
        // The keyword list is replaced by a single entry, and nothing is posted.
        mOptionParams.keyWords = arrayListOf(keyword)
        mOptionParams.keywordType = keywordType
    }
    fun syncVoucherContext() {
        val context = voucherContextOf(mOptionParams)
        val uid = UserLoginHelper.getUid()
        voucherFilterOptionStore.updateContext(context, uid)
        syncOptionRefreshContext(context, uid)
        // The store and the refresh context are updated on every call. Observed vouchers are
        // dropped only when the context triple actually changes.
        if (context == voucherContext) return
        voucherContext = context
        observedVouchers.clear()
    }
    fun updateActCondition(data: GoodsHotOptionBean?) {
        // Nothing changes, not even the filter flag, unless both valueId and conditionOptions are
        // present.
        if (data?.valueId == null || data.conditionOptions == null) return
        mHasSearchByFilter = true
        val condition = mOptionParams.activityCondition
        if (condition == null || condition.isEmpty()) {
            val conditionMap = LinkedHashMap<String, SearchConditionDTO>()
            val conditionDto = SearchConditionDTO()
            conditionDto.conditionList = listOf(data.conditionOptions)
            conditionDto.statConditionList = listOf(data.displayName ?: data.name)
            conditionDto.groupName = data.displayName ?: data.name
            conditionMap[data.conditionId] = conditionDto
            mOptionParams.activityCondition = conditionMap
            mOptionParams.activityfilter = data.displayName ?: data.name
            // 标记用户使用了筛选项
            markGoodsFilterUsed()
        } else {
            // Any existing activity condition acts as a toggle: the whole map is cleared, not just
            // this option's entry, and the shown label is dropped. Params are posted in both
            // branches.
            condition.clear()
            mOptionParams.activityfilter = null
        }
        _goodsListParams.postValue(mOptionParams)
    }

    fun updateOptionByGroupKey(groupKey: String, valueId: String, needStat: Boolean) {
        // The condition is null when optionList is unset or has no matching group key. It is
        // passed on as is.
        val condition = optionList?.find { condition -> condition.groupKey == groupKey }
        externalUpdateOption(groupKey=groupKey, valueId=valueId, searchCondition=condition, needStat=needStat)
    }

    fun updatePrice(dropOption: Map<String, SearchConditionDTO>?) {
        // A copy of dropOption, so later changes to the caller's map do not reach the params. A
        // null dropOption becomes an empty map.
        val map = LinkedHashMap<String, SearchConditionDTO>()
        if (dropOption != null) {
            map.putAll(dropOption)
        }
        if (OptionCheckHelper.hasSelectedOption(map)) {
            markGoodsFilterUsed()
        }
        var priceValue: String? = null
        // Only a real change marks the search as filter-driven and posts new params. The price
        // stat below is sent on every call, with a null value when nothing changed.
        if (checkOptionChange(dropOption, mOptionParams.priceCondition)) {
            mHasSearchByFilter = true
            priceValue = getPriceValue(mOptionParams.priceCondition)
            mOptionParams.priceCondition = map
            _updateMenu.postValue(true)
            _goodsListParams.postValue(mOptionParams)
        }
        statFilterMenu("价格", true, priceValue)
    }

}
