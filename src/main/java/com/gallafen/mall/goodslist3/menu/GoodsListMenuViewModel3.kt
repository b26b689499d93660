package com.gallafen.mall.goodslist3.menu

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.GoodsFlatClientInfo
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.menu.bean.AreaInfoResponse
import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO
import com.gallafen.mall.goodslist3.menu.bean.DropOption
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroupInfo
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.bean.NewUserGoodsListConfig
import com.gallafen.mall.goodslist3.menu.bean.QueryServerResponse
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchConditionInfo
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

import java.util.IdentityHashMap

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.jvm.Transient

import response.ApiResponse

class GoodsListMenuViewModel3(
    private var mOptionParams: GoodsListParams3,
    private val page: BizLogPage,
    private val gameIndexViewModel: GameIndexViewModel?
) : ViewModel() {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
        private const val SP_SERVER_ID = "sp_goods_list3_sever"
    }

    private var optionList: List<SearchCondition>? = null
    private var conditionSetList: List<ConditionSetRespDTO>? = null
    private var showConditionNavigation: Boolean? = false
    private var searchConditionStyle: Int? = null
    private var feedbackUrl: String? = null
    private val localStorage = DiablobaseLocalStorage.getInstance(SP_SERVER_ID)
    private var voucherSelectionConfig: List<SearchCondition>? = null
    private var priceOptionConfig: SearchCondition? = null
    @Volatile
    private var priceOptionConfigLoaded = false
    private var optionLoadJob: Job? = null
    private var optionRefreshPending = false
    private var optionRefreshContext: Pair<Triple<Long, Long, Long>, String>? = null
    private var optionInitializationPending = false

    private var mHasSearchByFilter = true               // 更多页面是否通过筛选触发的搜索
    private val loadingStatus = LoadingStatus()
    val mGoodsListMenuApi by lazy {GoodsListMenuApi()}
    private val cacheClientIds = arrayListOf<Long>()
    private var _serverClientLiveData = MutableLiveData<GoodsClientBean>()
    val serverClientLiveData: LiveData<GoodsClientBean>  = _serverClientLiveData
    private val _flatClientListLiveData = MutableLiveData<List<GoodsFlatClientInfo>>()
    val flatClientListLiveData: LiveData<List<GoodsFlatClientInfo>> = _flatClientListLiveData
    private var _conditionServerInfoLiveData = MutableLiveData<GoodsServerGroupInfo>()
    val conditionServerInfoLiveData: LiveData<GoodsServerGroupInfo> = _conditionServerInfoLiveData
    private var _queryServerInfo = MutableLiveData<QueryServerResponse>()
    val queryServerInfo: LiveData<QueryServerResponse> = _queryServerInfo
    private var _areaServerInfo = MutableLiveData<AreaInfoResponse>()
    val areaServerInfo: LiveData<AreaInfoResponse> = _areaServerInfo
    private val _optionTab = MutableLiveData<DropOption?>()
    val optionTab: LiveData<DropOption?> = _optionTab
    private var _sortLiveData = MutableLiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>?>?>>()
    val sortLiveData: LiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>?>?>>  = _sortLiveData
    private var _priceOptionLiveData = MutableLiveData<ApiResponse<DiabloDataResult<SearchCondition?>?>>()
    val priceOptionLiveData: LiveData<ApiResponse<DiabloDataResult<SearchCondition?>?>> = _priceOptionLiveData
    private var recommendConditionList: List<RecommendCondition> = emptyList()

    @Volatile
    private var newUserGuideConfigLoaded = false

    private val _newUserGuideConfig = MutableLiveData<NewUserGoodsListConfig?>()
    val newUserGuideConfig: LiveData<NewUserGoodsListConfig?> = _newUserGuideConfig

    private val _priceOptionConfigReady = MutableLiveData<Boolean>()
    val priceOptionConfigReady: LiveData<Boolean> = _priceOptionConfigReady


    private val _serverSearchResponse = MutableLiveData<List<GoodsServerBean>?>()
    val serverSearchResponse: LiveData<List<GoodsServerBean>?> = _serverSearchResponse

    private var _goodsListParams = MutableLiveData<GoodsListParams3>()
    val goodsListParams: LiveData<GoodsListParams3> = _goodsListParams

    private var _subscribeGroup = MutableLiveData<EmptySubscribeGroup?>()
    val subscribeGroup: LiveData<EmptySubscribeGroup?> = _subscribeGroup

    private var filterParams = MutableLiveData<GoodsListParams3>()

    private var voucherContext: Triple<Long, Long, Long> = voucherContextOf(mOptionParams)

    private val voucherFilterOptionStore = VoucherOptionCache()

    class LoadingStatus

    data class VoucherKey(
        val precursorId: Long,
        val voucherId: Long,
        val serverId: Long
    )

    /**
     * Keyed by identity, not equals. A new bean instance with the same content is a separate entry
     * and does not inherit the old key.
     */
    private val observedVouchers = IdentityHashMap<GoodsHotOptionBean, VoucherKey>()
    private var optionVoucherKeys: Set<VoucherKey> = emptySet()

    private var _updateMenu = MutableLiveData<Boolean>()
    val updateMenu: LiveData<Boolean> = _updateMenu

    private var _goodsOptionSubscribe = MutableLiveData<Int>()
    val goodsOptionSubscribe: LiveData<Int> = _goodsOptionSubscribe

    private fun voucherContextOf(params: GoodsListParams3): Triple<Long, Long, Long> {
        // When a handler supports this id, its result replaces the whole body below.
        if (InstrumentAPI.support(`$surgeonFlag`,"790589896")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("790589896", arrayOf(this, params)) as Triple<Long, Long, Long>
        }
        // The server comes from the first selected servers value when one exists. If that value is
        // not a number the result is INVALID_VALUE; params.serverId is used only when the list is
        // null or empty.
        val serverIds = params.searchCondition?.get(GoodsListConstant.CONDITION_SERVERS)?.conditionList
        val extensionData = params.goodsHotOptionBean?.extensionData
        // extensionData.precursorId wins over params.precursorId, and INVALID_VALUE is used when
        // both are missing.
        return Triple(
            extensionData?.precursorId ?: params.precursorId ?: GoodsListConstant.INVALID_VALUE.toLong(),
            extensionData?.voucher?.voucherId ?: GoodsListConstant.INVALID_VALUE.toLong(),
            if (!serverIds.isNullOrEmpty()) {
                serverIds[0].toLongOrNull() ?: GoodsListConstant.INVALID_VALUE.toLong()
            } else {
                params.serverId ?: GoodsListConstant.INVALID_VALUE.toLong()
            }
        )
    }

    /**
     * Each key is stored under two spellings, suffixed and bare. precursorId 5, voucherId 7 and
     * serverId 9 give ["5-7-9-0", "5-7-9"], and retain, release and put all act on both.
     */
    private fun VoucherKey.toCacheKeys(): List<String> {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1635695684")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("-1635695684", arrayOf(this)) as List<String>
        }
        val key = "$precursorId-$voucherId-$serverId"
        return listOf("$key-0", key)
    }

    private fun VoucherOptionCache.retain(transientKeys: Set<VoucherKey>) {
        if (InstrumentAPI.support(`$surgeonFlag`,"-761056161")) {
            `$surgeonFlag`?.`surgeon$dispatch`("-761056161", arrayOf(this, transientKeys))
        } else {
            transientKeys.forEach { it.toCacheKeys().forEach(::retain) }
        }
    }

    private fun VoucherOptionCache.release(transientKeys: Set<VoucherKey>) {
        if (InstrumentAPI.support(`$surgeonFlag`,"1230097292")) {
            `$surgeonFlag`?.`surgeon$dispatch`("1230097292", arrayOf(this, transientKeys))
        } else {
            transientKeys.forEach { it.toCacheKeys().forEach(::release) }
        }
    }

    private fun VoucherOptionCache.applyVoucherOptions(
        option: SearchCondition?,
        voucherKey: VoucherKey?
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1229031323")) {
            `$surgeonFlag`?.`surgeon$dispatch`("-1229031323", arrayOf(this, option, voucherKey))
        } else {
            if (option == null || voucherKey == null) {
                return
            }
            val cacheKeys = voucherKey.toCacheKeys()
            // The suffixed key is looked up first, so its entry wins over the bare one when both
            // exist.
            val cachedOptions = cacheKeys.firstNotNullOfOrNull { snapshot()[it] }
            option.searchConditionRespDTOList = mergeSelected(
                cacheKeys.first(),
                cachedOptions,
                option.searchConditionRespDTOList ?: mutableListOf()
            )
            // The merged option is written under both spellings so a later lookup by either one
            // finds the same object.
            cacheKeys.forEach { put(it, option) }
        }
    }

    private fun copyVoucherCondition(original: SearchConditionDTO): SearchConditionDTO {
        if (InstrumentAPI.support(`$surgeonFlag`,"1175463207")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("1175463207", arrayOf(this, original)) as SearchConditionDTO
        }
        return SearchConditionDTO().apply {
            orderId = original.orderId
            selectType = original.selectType
            displayType = original.displayType
            groupName = original.groupName
            conditionList = original.conditionList?.toList()
            statConditionList = original.statConditionList?.toList()
            // Nested maps and value lists are rebuilt, so editing the copy's lists does not change
            // the original's.
            childCondition = original.childCondition?.mapValues { (_, nestedConditions) ->
                nestedConditions.mapValues { (_, values) -> values.toMutableList() }.toMutableMap()
            }?.toMutableMap()
        }
    }

    private fun List<GoodsHotOptionBean?>.rebuildVoucherSelection() {
        if (InstrumentAPI.support(`$surgeonFlag`,"1635999974")) {
            `$surgeonFlag`?.`surgeon$dispatch`("1635999974", arrayOf(this))
        } else {
            val selectedContext = voucherContextOf(mOptionParams)
            forEach { hotOption ->
                if (hotOption == null || !hotOption.selected) {
                    return@forEach
                }
                val voucherKey = observedVouchers[hotOption] ?: return@forEach
                // Options recorded under a different precursor, voucher or server than the current
                // params are skipped.
                if (voucherKey != VoucherKey(
                        selectedContext.first,
                        selectedContext.second,
                        selectedContext.third
                    )
                ) {
                    return@forEach
                }
                // The membership check makes sure a key is retained once, however often the
                // selection is rebuilt.
                if (voucherKey !in optionVoucherKeys) {
                    voucherFilterOptionStore.retain(setOf(voucherKey))
                    optionVoucherKeys = optionVoucherKeys + voucherKey
                }
                hotOption.updateSearchCondition(
                    voucherFilterOptionStore.snapshot(),
                    optionVoucherKeys
                )
            }
        }
    }

    private fun syncVoucherFilterOptions(hotOptions: List<GoodsHotOptionBean>) {
        if (InstrumentAPI.support(`$surgeonFlag`,"1790593422")) {
            `$surgeonFlag`?.`surgeon$dispatch`("1790593422", arrayOf(this, hotOptions))
        } else {
            // Pulls out, and removes, the keys last recorded for options that match the current
            // selection. Any of these not recorded again below counts as stale.
            val activeKeys = hotOptions
                .filter { getSelectVoucherCondition(it.extensionData?.precursorIds) }
                .mapNotNullTo(mutableSetOf()) { hotOption ->
                    observedVouchers[hotOption].also {
                        observedVouchers.remove(hotOption)
                    }
                }
            hotOptions.forEach { hotOption ->
                val extensionData = hotOption.extensionData ?: return@forEach
                if (!getSelectVoucherCondition(extensionData.precursorIds)) {
                    return@forEach
                }
                val precursorId = extensionData.precursorId ?: return@forEach
                val voucherId = extensionData.voucher?.voucherId ?: return@forEach
                // An option missing any of the three ids is not recorded again, so a key it held
                // before is released as stale.
                val precursorServerId = extensionData.precursorServerId ?: return@forEach
                var observedVoucher = VoucherKey(precursorId, voucherId, precursorServerId)
                observedVouchers[hotOption] = observedVoucher
            }
            var changed = false
            (activeKeys - observedVouchers.values).forEach { staleKey ->
                changed = true
                staleKey.toCacheKeys().forEach(voucherFilterOptionStore::release)
            }
            // When no key went stale, optionVoucherKeys and the options' search conditions are
            // left as they were.
            if (!changed) {
                return
            }
            optionVoucherKeys = observedVouchers.values.toSet()
            val context = voucherContextOf(mOptionParams)
            // Only options whose key equals the current context get the refreshed conditions; the
            // others keep what they had.
            observedVouchers.forEach { (hotOption, voucherKey) ->
                if (voucherKey != VoucherKey(context.first, context.second, context.third)) {
                    return@forEach
                }
                hotOption.updateSearchCondition(
                    voucherFilterOptionStore.snapshot(),
                    optionVoucherKeys
                )
            }
        }
    }

    private fun applyVoucherFilterOption(
        hotOption: GoodsHotOptionBean?,
        voucherOption: SearchCondition
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`,"1868435183")) {
            `$surgeonFlag`?.`surgeon$dispatch`("1868435183", arrayOf(this, hotOption, voucherOption))
        } else {
            // Only applies when the list was opened from the voucher filter. Otherwise nothing is
            // cached or recorded.
            if (hotOption == null || mOptionParams.keyWords != GoodsListConstant.FROM_VOUCHER_FILTER) {
                return
            }
            val voucherContext = voucherContextOf(mOptionParams)
            val voucherKey = VoucherKey(
                voucherContext.first,
                voucherContext.second,
                voucherContext.third
            )
            voucherFilterOptionStore.applyVoucherOptions(voucherOption, voucherKey)
            observedVouchers[hotOption] = voucherKey
            if (voucherKey !in optionVoucherKeys) {
                optionVoucherKeys = optionVoucherKeys + voucherKey
            }
            hotOption.updateSearchCondition(
                voucherFilterOptionStore.snapshot(),
                optionVoucherKeys
            )
        }
    }

    private fun getSelectVoucherCondition(dto: SearchConditionDTO?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`,"-182933312")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("-182933312", arrayOf(this, dto)) as Boolean
        }
        val serverIds = dto?.conditionList
        val extensionData = mOptionParams.goodsHotOptionBean?.extensionData
        var samePrecursor = false
        // Without extension data on the current hot option nothing counts as selected.
        if (extensionData == null) {
            return false
        }
        val condition = serverIds
        // A matching precursor is enough. The server check below only runs when the precursors
        // differ.
        if (extensionData.precursorId == mOptionParams.precursorId) {
            samePrecursor = true
        }
        if (samePrecursor) {
            return true
        }
        if (!condition.isNullOrEmpty()) {
            // Otherwise this matches when the option's precursorServerId equals the first
            // condition value read as a number. A non-numeric value never matches.
            if (extensionData.precursorServerId == condition?.get(0)?.toLongOrNull()) {
                return true
            }
        }
        return false
    }

    private fun priceIntervalData(data: RawDiabloDataResult<SearchCondition>) {
        if (InstrumentAPI.support(`$surgeonFlag`,"-2044047863")) {
            `$surgeonFlag`?.`surgeon$dispatch`("-2044047863", arrayOf(this, data))
        } else {
            priceOptionConfig = data.data
            priceOptionConfigLoaded = true
            _priceOptionConfigReady.postValue(true)
            val optionTabs = _optionTab.value
            // The config is stored and flagged ready even when there is no option tab yet or the
            // tab is recharge focus. Only the tab update is skipped.
            if (optionTabs != null && !optionTabs.isRechargeFocus) {
                val priceCondition = optionTabs.search_conditions?.get(GoodsListConstant.CONDITION_PRICE)
                if (priceCondition != null) {
                    priceCondition.searchConditionRespDTOList = data.data?.searchConditionRespDTOList
                    priceCondition.displayType = data.data?.displayType

                    // 键盘输入价格时，以输入的价格作为唯一选中项
                    if (GoodsListUtils.isKeyboardPrice() && mOptionParams.price?.run { this !in GoodsListConstant.SPLIT } ?: false
                        && !GoodsListUtils.isShowPrice(searchConditionStyle)) {
                        // Reached only with a non-null price, because a null price makes the check
                        // above false; that keeps the !! below from throwing. Every preset is
                        // deselected and the typed price is appended as the single selected
                        // option.
                        priceCondition.searchConditionRespDTOList?.forEach { it.isSelected = false }
                        priceCondition.searchConditionRespDTOList?.add(GoodsOptionBean(
                            name = mOptionParams.price, valueId = mOptionParams.price!!, isSelected = true))
                    }
                    _optionTab.postValue(optionTabs)
                }
            }
        }
    }

    private fun updateFlatClientEntity(beans: MutableList<GoodsClientBean>) {
        if (InstrumentAPI.support(`$surgeonFlag`,"-180508513")) {
            `$surgeonFlag`?.`surgeon$dispatch`("-180508513", arrayOf(this, beans))
        } else {
            val flatList = mutableListOf<GoodsFlatClientInfo>()
            beans.forEach { bean ->
                bean?.children?.let {
                    flatList.addAll(it)
                }
            }
            // setValue, unlike postValue, has to run on the main thread.
            _flatClientListLiveData.value = flatList
        }
    }

    private fun formatRawData(data: RawDiabloDataResult<*>): DiabloDataResult<*> {
        if (InstrumentAPI.support(`$surgeonFlag`,"1888771345")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("1888771345", arrayOf(this, data)) as DiabloDataResult<*>
        }
        return DiabloDataResult(dataModel = data.data,
            uiConfigModel = data.uiConfig,
            vmConfigModel = data.vmConfig,
            component = data.component,
            abtestContext = data.abtestContext)
    }

    private fun loadRecommendCondition() {
        if (InstrumentAPI.support(`$surgeonFlag`,"-648983950")) {
            `$surgeonFlag`?.`surgeon$dispatch`("-648983950", arrayOf(this))
        } else {
            viewModelScope.launch {
                val response = mGoodsListMenuApi.queryRecommendList()
                if (response.isSuccess() && response.getData() != null) {
                    val recommendList = response.getData()
                    recommendConditionList = recommendList ?: mutableListOf()
                    // Reassigning the same value makes sortLiveData observers fire again, so they
                    // pick up the new recommendConditionList. A failed or empty response leaves
                    // the previous list.
                    _sortLiveData.value = _sortLiveData.value
                }
            }
        }
    }

    private fun formatSortCondition(searchConditionInfo: SearchConditionInfo?): List<GoodsSortBean> {
        if (InstrumentAPI.support(`$surgeonFlag`,"410403338")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("410403338", arrayOf(this, searchConditionInfo)) as List<GoodsSortBean>
        }
        val condition = searchConditionInfo?.respListList
        // Always returns a one-element list, even when searchConditionInfo is null.
        return listOf(GoodsSortBean(GoodsListUtils.formatSortData(condition)?.toMutableList(), searchConditionInfo?.feedBackUrl))
    }

    private fun applyOptionDisplayConfig(
        conditionSearchInfo: SearchConditionInfo?
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`,"934854821")) {
            `$surgeonFlag`?.`surgeon$dispatch`("934854821", arrayOf(this, conditionSearchInfo))
        } else {
            // A null info resets all five fields to null.
            optionList = conditionSearchInfo?.respListList
            conditionSetList = conditionSearchInfo?.conditionSetList
            showConditionNavigation = conditionSearchInfo?.showConditionNavigation
            searchConditionStyle = conditionSearchInfo?.searchConditionStyle
            feedbackUrl = conditionSearchInfo?.feedBackUrl
        }
    }

    private fun areaConvert(
        clientId: Long,
        data: List<GoodsServerBean>?
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`,"466052336")) {
            `$surgeonFlag`?.`surgeon$dispatch`("466052336", arrayOf(this, clientId, data))
        } else {
            val areaServerList = data ?: emptyList()
            val serviceList = mutableListOf<GoodsServerBean>()
            val topList = mutableListOf<GoodsServerBean>()
            for (areaServer in areaServerList) {
                val children = areaServer.children
                // Groups with no children are skipped entirely.
                if (children == null || children.size == 0) {
                    continue
                }
                // 值为 -1 的首项不计入区服列表
                if (children[0].value == -1L) { children.removeAt(0) }
                serviceList.addAll(children)
                if (TextUtils.isEmpty(areaServer.name)) {
                    // Scanning stops at the first group without a name. That group's children are
                    // already in serviceList, but the group itself is not added to topList.
                    break
                }
                topList.add(areaServer)
            }
            // With at least one named group and a clientId other than -1, no default group is
            // sent. Otherwise the first raw group, possibly null, is passed along.
            if (topList.isNotEmpty() && clientId != -1L) {
                _areaServerInfo.postValue(AreaInfoResponse(clientId, null, topList, serviceList))
            } else {
                _areaServerInfo.postValue(AreaInfoResponse(clientId, areaServerList.firstOrNull(), topList, serviceList))
            }
        }
    }

    private fun checkOptionChange(areaServerList: Map<String, SearchConditionDTO?>?, mOptionParams: Map<String, SearchConditionDTO>?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1333943518")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("-1333943518", arrayOf(this, areaServerList, mOptionParams)) as Boolean
        }
        val areaServer = areaServerList
        val oldServer = mOptionParams

        // A different number of conditions counts as a change without comparing contents. A key
        // missing from the old map counts as one too.
        if ((areaServer?.size ?: 0) != (oldServer?.size ?: 0)) return true

        areaServer?.forEach { (key, newCond) ->
            val oldCond = oldServer?.get(key) ?: return true

            val sameType = newCond?.selectType == oldCond.selectType
            val sameCond = sameType && isEqualIgnoreOrder(newCond?.conditionList, oldCond.conditionList)
            val sameChild = sameCond && isChildConditionEqual(newCond?.childCondition, oldCond.childCondition)

            if (!sameType || !sameCond || !sameChild) return true
        }
        return false
    }

    private fun isChildConditionEqual(
        a: Map<String, Map<String, List<String>>>?,
        b: Map<String, Map<String, List<String>>>?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`,"1509833732")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("1509833732", arrayOf(this, a, b)) as Boolean
        }
        val left = a
        val right = b

        if (left == right) return true
        if (left == null || right == null || left.size != right.size) return false
        left.forEach { (pKey, innerLeft) ->
            val innerRight = right[pKey] ?: return false
            if (innerLeft.size != innerRight.size) return false
            // Outer keys already match by size plus lookup. Inner keys are compared as sets, and
            // then each value list is compared ignoring order.
            if (innerLeft.keys != innerRight.keys) return false
            innerLeft.forEach { (cKey, childLeft) ->
                val childRight = innerRight[cKey] ?: return false
                if (childLeft.size != childRight.size) return false
                if (childLeft.sorted() != childRight.sorted()) return false
            }
        }
        return true
    }

    private fun isEqualIgnoreOrder(a: List<String>?, b: List<String>?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1763190989")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("-1763190989", arrayOf(this, a, b)) as Boolean
        }
        if (a == b) return true  // 两个都是 null，或内容与顺序都相同
        if (a == null || b == null) return false
        if (a.size != b.size) return false
        // Duplicates still count: ["a","b"] equals ["b","a"], but ["a","a","b"] does not equal
        // ["a","b","b"].
        return a.sorted() == b.sorted()
    }

    private fun getPriceValue(searchCondition: MutableMap<String, SearchConditionDTO>?): String? {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1020189848")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("-1020189848", arrayOf(this, searchCondition)) as String?
        }
        var value: String? = ""
        // The value from the last entry with a non-empty list wins, so "100,200" becomes
        // "100-200". A null or empty map gives an empty string.
        searchCondition?.forEach {
            if (!it.value.conditionList.isNullOrEmpty()) {
                value = it.value.conditionList?.get(0)
            }
        }

        return value?.replace(",", "-");
    }

    private fun externalUpdateOption(
        propName: String,
        id: String?,
        searchCondition: SearchCondition?,
        refresh: Boolean
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`,"1396317037")) {
            `$surgeonFlag`?.`surgeon$dispatch`("1396317037", arrayOf(this, propName, id, searchCondition, refresh))
        } else {
            // Works on a copy of the map so the put and remove below do not touch
            // mOptionParams.searchCondition. The DTOs themselves are shared.
            val searchConditionMap: MutableMap<String, SearchConditionDTO> = mutableMapOf()
            mOptionParams.searchCondition?.forEach { entry ->
                run {
                    searchConditionMap[entry.key] = entry.value
                }
            }
            val conditionItem = searchConditionMap[propName]
            if (searchCondition != null) {
                val conditionDTO = SearchConditionDTO()
                conditionDTO.selectType = searchCondition.selectType ?: 2
                conditionDTO.groupName = searchCondition.groupName ?: ""
                conditionDTO.displayType = searchCondition.displayType
                val idE: MutableList<String> = mutableListOf()
                val nameE: MutableList<String> = mutableListOf()
                // Toggles id against the current selection. Selected ["a","b"] with id "b" gives
                // ["a"], and with id "c" gives ["a","b","c"]. Order follows the option list, and
                // selected ids missing from the option list are dropped.
                searchCondition.searchConditionRespDTOList?.forEach { item ->
                    if (conditionItem?.conditionList.isNullOrEmpty() && item.valueId == id) {
                        idE.add(item.valueId)
                        nameE.add(item.name)
                    } else if (conditionItem?.conditionList?.contains(item.valueId) == true && item.valueId != id) {
                        idE.add(item.valueId)
                        nameE.add(item.name)
                    } else if (item.valueId == id && conditionItem?.conditionList?.contains(item.valueId) != true) {
                        idE.add(item.valueId)
                        nameE.add(item.name)
                    }
                }
                // statConditionList holds the names at the same indexes as conditionList.
                conditionDTO.conditionList = idE
                conditionDTO.statConditionList = nameE
                // An empty result removes the whole condition instead of storing an empty list.
                if ((conditionDTO.conditionList?.size ?: 0) > 0)
                    searchConditionMap[propName] = conditionDTO
                else
                    searchConditionMap.remove(propName)
            } else {
                searchConditionMap.remove(propName)
            }
            setDropOptionMenu(searchConditionMap, false, refresh)
        }
    }

}
