/*
 * Holds the filter-menu state of a goods list page and turns menu actions into updated
 * GoodsListParams3 values that observers receive through LiveData. initLoading starts separate IO
 * coroutines for clients, condition servers, filter options, sort and price, each posting its own
 * LiveData, and flags in loadingStatus keep several of them from repeating. Price, sort, server,
 * service-guarantee, voucher and quick-filter actions edit the shared mOptionParams; filter edits
 * mostly go through setDropOptionMenu, which recounts the filter tab and posts goodsListParams
 * when the conditions differ. Voucher selections carry expire times in voucherExpireTimes:
 * observeVoucherOptions records the hot options on screen, and prepareVoucherRequest strips
 * expired or delisted vouchers before a request. Voucher paths call syncVoucherContext first, so a
 * change of game, category, platform or user drops the old context's state.
 */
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

import java.util.Collections
import java.util.IdentityHashMap

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.jvm.Transient

import response.ApiResponse
import com.gallafen.mall.login.api.UserLoginHelper
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import logging.Logger
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import request.RequestParams2
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils
import log.AppLog
import request.RequestParams2 as RequestParams
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.toResponseResult
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.r2.diablo.arch.library.base.util.JsonUtils
import app.GlobalContext
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.data.DiablobaseData
import thread.ThreadUtils

/**
 * mOptionParams is the one params object that updates edit in place and post to observers.
 * gameIndexViewModel may be null, and then changeCategory does nothing.
 */
class GoodsListMenuViewModel3(
    @JvmField var mOptionParams: GoodsListParams3,
    private val page: BizLogPage,
    private val gameIndexViewModel: GameIndexViewModel?
) : ViewModel() {

    companion object {
        /**
         * Most private methods check this first. When InstrumentAPI.support accepts it for the
         * method's id, the method returns whatever the dispatched call gives and skips its own
         * body. It starts as null.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
        /**
         * Name of the local storage instance where queryServerInfo and queryAllClientServerInfo
         * keep server lists, keyed by game, category and client id.
         */
        private const val SP_SERVER_ID = "sp_goods_list3_sever"
    }

    /**
     * Filter option groups from the last option response. applyOptionDisplayConfig sets it; the
     * query converter, updateOptionByGroupKey, updateVoucherCondition and buildUnifiedOptionList
     * read it.
     */
    private var optionList: List<SearchCondition>? = null
    var conditionSetList: List<ConditionSetRespDTO>? = null
        private set
    var showConditionNavigation: Boolean? = false
    var searchConditionStyle: Int? = null
    var feedbackUrl: String? = null
    /**
     * Storage for server lists; an entry is read back only for client ids listed in
     * cacheClientIds.
     */
    private val localStorage = DiablobaseLocalStorage.getInstance(SP_SERVER_ID)
    /**
     * Option list from the last refresh-only load, which prepareVoucherRequest uses to find
     * delisted vouchers. It is reset to null when the context or the set of latest voucher keys
     * changes, so no stale list is used before a new refresh completes.
     */
    private var voucherSelectionConfig: List<SearchCondition>? = null
    /**
     * Set by loadPriceOption. buildUnifiedOptionList puts it first and leaves its group out of the
     * other options.
     */
    var priceOptionConfig: SearchCondition? = null
        private set
    @Volatile
    var priceOptionConfigLoaded = false
        private set
    /**
     * The loadOption coroutine in flight, if any. While it is set, further calls only raise
     * optionRefreshPending or optionInitializationPending, and the job's finally block runs at
     * most one of them.
     */
    private var optionLoadJob: Job? = null
    private var optionRefreshPending = false
    /**
     * Game, category and platform plus the user id that the option state belongs to. A finished
     * load whose captured pair no longer matches this value discards its response.
     */
    private var optionRefreshContext: Pair<Triple<Long, Long, Long>, String?>? = null
    /**
     * Set when a full load is asked for while another load runs; the running job's finally block
     * starts it if the options are still not loaded.
     */
    private var optionInitializationPending = false

    /**
     * saveQuickFilterOptionParams stores the params only while this is true. Several update
     * methods set it to true and none sets it back to false.
     */
    private var mHasSearchByFilter = true               // 更多页面是否通过筛选触发的搜索
    /**
     * Repeat-load guards: success stops loadServerClient, loading stops loadConditionServer, empty
     * stops a full loadOption, refreshing stops loadPriceOption and error stops loadSort. Each
     * flag becomes true after its request succeeds, or at once when the params are a select list.
     */
    private val loadingStatus = LoadingStatus()
    /**
     * Created on first use, so the API object is built only when a load or query actually runs.
     */
    val mGoodsListMenuApi by lazy { GoodsListMenuApiFactory() }
    /**
     * Client ids whose server list was fetched and written to localStorage; for these,
     * queryServerInfo reads storage instead of the network. Synchronized because IO coroutines add
     * and remove entries.
     */
    private val cacheClientIds: MutableList<Long> = Collections.synchronizedList(arrayListOf<Long>())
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
    /**
     * Filter tab description with the count of selected values, posted by updateOptionTab.
     */
    private val _optionTab = MutableLiveData<DropOption?>()
    val optionTab: LiveData<DropOption?> = _optionTab
    /**
     * Raw sort response, posted by loadSort whether or not it succeeded.
     */
    private var _sortLiveData = MutableLiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>?>?>>()
    @JvmField val sortLiveData: LiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>?>?>>  = _sortLiveData
    private var _priceOptionLiveData = MutableLiveData<ApiResponse<DiabloDataResult<SearchCondition>?>>()
    @JvmField val priceOptionLiveData: LiveData<ApiResponse<DiabloDataResult<SearchCondition>?>> = _priceOptionLiveData
    /**
     * Recommended conditions from the last full option load that NewbieFilterConditionResolver
     * accepted against optionList.
     */
    var recommendConditionList: List<RecommendCondition> = emptyList()
        private set

    /**
     * True once a full option load has finished without throwing, including a failed response.
     */
    @Volatile
    var newUserGuideConfigLoaded = false
        private set

    private val _newUserGuideConfig = MutableLiveData<NewUserGoodsListConfig?>()
    val newUserGuideConfig: LiveData<NewUserGoodsListConfig?> = _newUserGuideConfig

    /**
     * Posted true when the price request finishes, success or not, together with
     * priceOptionConfigLoaded.
     */
    private val _priceOptionConfigReady = MutableLiveData<Boolean>()
    val priceOptionConfigReady: LiveData<Boolean> = _priceOptionConfigReady


    /**
     * Server search results: the flattened children of a remote search, or the local matches of a
     * given list.
     */
    private val _serverSearchResponse = MutableLiveData<List<GoodsServerBean>?>()
    val serverSearchResponse: LiveData<List<GoodsServerBean>?> = _serverSearchResponse

    /**
     * Posting here asks the list to search again. The value posted is the shared mOptionParams
     * object itself, so observers read its current fields.
     */
    private var _goodsListParams = MutableLiveData<GoodsListParams3>()
    val goodsListParams: LiveData<GoodsListParams3> = _goodsListParams

    private var _subscribeGroup = MutableLiveData<EmptySubscribeGroup?>()
    val subscribeGroup: LiveData<EmptySubscribeGroup?> = _subscribeGroup

    /**
     * Public and mutable; posted after a successful full option load and by
     * refreshMenuWithOptionParams.
     */
    val filterParams = MutableLiveData<GoodsListParams3>()

    /**
     * Context last synced by syncVoucherContext. observeVoucherOptions ignores options tagged with
     * another context, and prepareVoucherRequest cleans only matching requests fully.
     */
    private var voucherContext: Triple<Long, Long, Long> = voucherContextOf(mOptionParams)

    /**
     * Receives the context and user from syncVoucherContext and the hot options from
     * observeVoucherOptions, and filters the options in buildUnifiedOptionList.
     */
    private val voucherFilterOptionStore = VoucherOptionCache()

    class LoadingStatus {
        var success: Boolean = false
        var loading: Boolean = false
        var empty: Boolean = false
        var error: Boolean = false
        var refreshing: Boolean = false
    }

    /**
     * One voucher value of a group together with its expire time. Data class equality compares all
     * three fields, so the same voucher with a new expire time is a different key.
     */
    data class VoucherKey(
        val groupKey: String,
        val valueId: String,
        val expireTime: Long
    )

    /**
     * Keyed by identity, so two equal GoodsHotOptionBean objects stay separate entries.
     * onVoucherExpired and updateVoucherCondition act only when the exact object passed in is
     * present with the same key.
     */
    private val observedVouchers = IdentityHashMap<GoodsHotOptionBean, VoucherKey>()
    /**
     * Latest voucher keys seen by observeVoucherOptions; a change starts a refresh-only option
     * load. removeDelistedVoucherConditions keeps vouchers whose group and value id appear here.
     */
    private var optionVoucherKeys: Set<VoucherKey> = emptySet()

    /**
     * Tells the filter panel to redraw from the params.
     */
    private var _updateMenu = MutableLiveData<Boolean>()
    val updateMenu: LiveData<Boolean> = _updateMenu

    /**
     * Option tab position to open, posted by gotoTabGoodsOptionFragment.
     */
    private var _goodsOptionSubscribe = MutableLiveData<Int>()
    val goodsOptionSubscribe: LiveData<Int> = _goodsOptionSubscribe

    private fun voucherContextOf(params: GoodsListParams3): Triple<Long, Long, Long> {
        // When InstrumentAPI.support accepts `$surgeonFlag` for this id, the dispatched result is
        // returned in place of the body below.
        if (InstrumentAPI.support(`$surgeonFlag`,"790589896")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("790589896", arrayOf(this, params)) as Triple<Long, Long, Long>
        }
        // The hot options (and their vouchers) of a list belong to its game, category and platform;
        // loadOptionResult sends the first two as gameId and promotionCategoryId.
        return Triple(params.gameId, params.categoryId, params.platformId)
    }

    /**
     * Builds a copy whose condition lists and nested child maps are new collections, so
     * removeVoucherCondition and updateVoucherCondition can change it without touching the DTO
     * still held in mOptionParams.searchCondition.
     */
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
            childCondition = original.childCondition?.mapValues { (_, nestedConditions) ->
                nestedConditions.mapValues { (_, values) -> values.toMutableList() }.toMutableMap()
            }?.toMutableMap()
        }
    }

    /**
     * Copies five display fields from the option response; a null info sets all of them to null
     * because each is read through a safe call.
     */
    private fun applyOptionDisplayConfig(
        conditionSearchInfo: SearchConditionInfo?
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`,"934854821")) {
            `$surgeonFlag`?.`surgeon$dispatch`("934854821", arrayOf(this, conditionSearchInfo))
        } else {
            optionList = conditionSearchInfo?.respListList
            conditionSetList = conditionSearchInfo?.conditionSetList
            showConditionNavigation = conditionSearchInfo?.showConditionNavigation
            searchConditionStyle = conditionSearchInfo?.searchConditionStyle
            feedbackUrl = conditionSearchInfo?.feedBackUrl
        }
    }

    /**
     * Splits one client's area list into top-level areas and a flat server list, then posts a
     * single AreaInfoResponse. Entries without children are skipped, and a leading child with
     * value -1 is removed from the caller's list before the rest are collected.
     */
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
                if (children == null || children.size == 0) {
                    continue
                }
                // 值为 -1 的首项不计入区服列表
                if (children[0].value == -1L) { children.removeAt(0) }
                serviceList.addAll(children)
                // An area with an empty name ends the loop after its children were added, so that
                // area is left out of topList and the areas after it contribute nothing.
                if (TextUtils.isEmpty(areaServer.name)) {
                    break
                }
                topList.add(areaServer)
            }
            // With named areas and a real client id, no single area is picked; otherwise the first
            // area is picked. For areas A with children [-1, s1, s2] and B with [s3] and client 5,
            // the post carries null, [A, B] and [s1, s2, s3]; with client -1 it carries A instead
            // of null.
            if (topList.isNotEmpty() && clientId != -1L) {
                _areaServerInfo.postValue(AreaInfoResponse(clientId, null, topList, serviceList))
            } else {
                _areaServerInfo.postValue(AreaInfoResponse(clientId, areaServerList.firstOrNull(), topList, serviceList))
            }
        }
    }

    /**
     * Returns true when the new and old condition maps differ, ignoring the order of values. Each
     * key of the new map needs an old entry with the same selectType, the same conditionList as a
     * multiset and equal child conditions. For example {a: [1, 2]} against {a: [2, 1]} with the
     * same type gives false.
     */
    private fun checkOptionChange(areaServerList: Map<String, SearchConditionDTO?>?, mOptionParams: Map<String, SearchConditionDTO>?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1333943518")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("-1333943518", arrayOf(this, areaServerList, mOptionParams)) as Boolean
        }
        val areaServer = areaServerList
        val oldServer = mOptionParams

        // A null map counts as empty, so null against an empty map is no change, and a size
        // difference is a change without looking at entries.
        if ((areaServer?.size ?: 0) != (oldServer?.size ?: 0)) return true

        areaServer?.forEach { (key, newCond) ->
            val oldCond = oldServer?.get(key) ?: return true

            // A null entry in the new map compares as null type and null lists, so it matches only
            // an old entry whose type, list and child map are all null.
            val sameType = newCond?.selectType == oldCond.selectType
            val sameCond = sameType && isEqualIgnoreOrder(newCond?.conditionList, oldCond.conditionList)
            val sameChild = sameCond && isChildConditionEqual(newCond?.childCondition, oldCond.childCondition)

            if (!sameType || !sameCond || !sameChild) return true
        }
        return false
    }

    /**
     * Compares two-level child maps: same outer keys, same inner keys, and inner lists equal after
     * sorting. {p: {c: [x, y]}} equals {p: {c: [y, x]}}, while [x, x, y] and [x, y, y] differ
     * because duplicates are kept.
     */
    private fun isChildConditionEqual(
        a: Map<String, Map<String, List<String>>>?,
        b: Map<String, Map<String, List<String>>>?
    ): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`,"1509833732")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("1509833732", arrayOf(this, a, b)) as Boolean
        }
        val left = a
        val right = b

        // Equal maps, including two nulls, return at once; after that a null side or a different
        // size means not equal.
        if (left == right) return true
        if (left == null || right == null || left.size != right.size) return false
        left.forEach { (pKey, innerLeft) ->
            val innerRight = right[pKey] ?: return false
            if (innerLeft.size != innerRight.size) return false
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
        // Sorting both copies keeps duplicates, so [b, a] matches [a, b] while [a, a, b] does not
        // match [a, b, b].
        return a.sorted() == b.sorted()
    }

    /**
     * Takes the first value of the last non-empty condition list in map order and turns commas
     * into dashes, so a range stored as 100,500 becomes 100-500. With a null map or no non-empty
     * list, the initial value is returned unchanged.
     */
    private fun getPriceValue(searchCondition: MutableMap<String, SearchConditionDTO>?): String? {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1020189848")) {
            return `$surgeonFlag`?.`surgeon$dispatch`("-1020189848", arrayOf(this, searchCondition)) as String?
        }
        var value: String? = ""
        searchCondition?.forEach {
            if (!it.value.conditionList.isNullOrEmpty()) {
                value = it.value.conditionList?.get(0)
            }
        }

        return value?.replace(",", "-");
    }

    /**
     * Toggles one value id inside a group and hands the new map to setDropOptionMenu. The loop
     * keeps config items in their config order: with nothing selected in the group only id is
     * kept; otherwise the selected items other than id stay and id is added if it was not
     * selected.
     */
    private fun externalUpdateOption(
        propName: String,
        id: String?,
        searchCondition: SearchCondition?,
        refresh: Boolean
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`,"1396317037")) {
            `$surgeonFlag`?.`surgeon$dispatch`("1396317037", arrayOf(this, propName, id, searchCondition, refresh))
        } else {
            val searchConditionMap: MutableMap<String, SearchConditionDTO> = mutableMapOf()
            // The current conditions are copied into a new map so mOptionParams keeps its old
            // value until updateOption compares the two.
            mOptionParams.searchCondition?.forEach { entry ->
                run {
                    searchConditionMap[entry.key] = entry.value
                }
            }
            val conditionItem = searchConditionMap[propName]
            if (searchCondition != null) {
                val conditionDTO = SearchConditionDTO()
                // The new DTO carries only type, name, display type and the two lists; a missing
                // selectType becomes 2 and a missing group name an empty string.
                conditionDTO.selectType = searchCondition.selectType ?: 2
                conditionDTO.groupName = searchCondition.groupName ?: ""
                conditionDTO.displayType = searchCondition.displayType
                val idE: MutableList<String> = mutableListOf()
                val nameE: MutableList<String> = mutableListOf()
                // Example: selected [a, b] with config items [a, b, c]; id b gives [a] and id c
                // gives [a, b, c]. Selected values that the config no longer lists are dropped.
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
                conditionDTO.conditionList = idE
                conditionDTO.statConditionList = nameE
                // A group left with no values is removed from the map.
                if ((conditionDTO.conditionList?.size ?: 0) > 0)
                    searchConditionMap[propName] = conditionDTO
                else
                    searchConditionMap.remove(propName)
            } else {
                searchConditionMap.remove(propName)
            }
            // isDefault false sends the map through updateOption, which posts params only if the
            // map differs; refresh is passed on as needStat.
            setDropOptionMenu(searchConditionMap, false, refresh)
        }
    }


    private fun loadOption(refreshOnly: Boolean = false) {
        // Syncing first lets a changed context or user cancel the running job before the guards
        // below run.
        syncVoucherContext()

        // loadingStatus.empty is set after a successful full load, so a full load runs once;
        // refresh-only loads skip this guard.
        if (!refreshOnly && loadingStatus.empty) {
            return
        }

        // A select list has no filter options; the full load is marked done without a request.
        if (mOptionParams.isSelectList()) {
            if (!refreshOnly) {
                loadingStatus.empty = true
            }
            return
        }

        // Only one load runs at a time. Requests that arrive meanwhile set a pending flag, which
        // the finally block turns into one follow-up load.
        if (optionLoadJob != null) {
            if (refreshOnly) {
                optionRefreshPending = true
            } else {
                optionInitializationPending = true
            }
            return
        }

        // Context and user are captured before the request, so the result can be checked against
        // the values current when it returns.
        val requestContext = voucherContext
        val requestUid = UserLoginHelper.uid
        // Lazy start makes sure optionLoadJob is assigned before the body runs, so the finally
        // block can tell whether it is still the registered job.
        optionLoadJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val response = withContext(Dispatchers.IO) {
                    loadOptionResult(requestContext, refreshOnly)
                }

                // Syncing again after the suspension: a context or user change in the meantime has
                // cancelled this job and changed optionRefreshContext, so the stale response is
                // dropped here.
                syncVoucherContext()
                if (!isActive || optionRefreshContext != (requestContext to requestUid)) {
                    return@launch
                }

                // A refresh only updates the display fields and, unless another refresh is
                // pending, voucherSelectionConfig; params, recommendations and the new-user guide
                // are left alone, and newUserGuideConfigLoaded is not set.
                if (refreshOnly) {
                    val conditionInfo = response.data?.result
                    if (response.isSuccess() && conditionInfo != null) {
                        applyOptionDisplayConfig(conditionInfo)
                        if (!optionRefreshPending) {
                            voucherSelectionConfig = conditionInfo.respListList
                        }
                    }
                    return@launch
                }

                if (response.isSuccess()) {
                    // Marks the full load as done so later full loads return at once.
                    loadingStatus.empty = true

                    val conditionInfo = response.data?.result
                    applyOptionDisplayConfig(conditionInfo)

                    val rawRecommendList = conditionInfo?.recommendConditionList ?: emptyList()

                    // Keeps each recommendation for which NewbieFilterConditionResolver.resolve
                    // returns non-null against the current options; the logger gets the option
                    // group with the same groupKey, which may be null.
                    val validRecommendList = rawRecommendList.filter { recommend ->
                        val bindCondition = optionList.orEmpty()
                            .firstOrNull { it.groupKey == recommend.groupKey }
                        NewbieFilterConditionResolver.resolve(recommend, optionList.orEmpty(),
                            NewUserGuideRejectLogger(recommend, bindCondition)) != null
                    }
                    recommendConditionList = validRecommendList

                    val newUserConfig = conditionInfo?.newUserGoodsListConfig
                    // The validator receives the count of accepted recommendations along with the
                    // raw config; its result, possibly null, is what the guide LiveData gets.
                    val newUserGuideConfig = NewUserConfigValidator.validate(
                        recommendationCount = recommendConditionList.size,
                        config = newUserConfig
                    )
                    Logger.d(
                        "GoodsListMenuViewModel3 newUserGuide raw=${rawRecommendList.size}, valid=${recommendConditionList.size}, " +
                            "config=${newUserConfig != null}, illustration=${!newUserConfig?.illustrationUrl.isNullOrBlank()}, " +
                            "enabled=${newUserGuideConfig != null}"
                    )
                    _newUserGuideConfig.postValue(newUserGuideConfig)

                    // Converts the legacy queryMap against the fresh options, then clears queryMap
                    // so it is not converted again. Converted groups overwrite existing entries
                    // with the same key in the params' condition map.
                    val oldCondition = oldQueryConvertSearchCondition(getMOptionParams().queryMap, optionList?.toMutableList())
                    val searchCondition = oldCondition ?: mutableMapOf()
                    getMOptionParams().queryMap = null
                    val existingSearchCondition = getMOptionParams().searchCondition ?: mutableMapOf()
                    existingSearchCondition.putAll(searchCondition)
                    getMOptionParams().searchCondition = existingSearchCondition

                    // isDefault true only recounts the filter tab; no search is posted from here
                    // because the params already hold the merged conditions.
                    setDropOptionMenu(existingSearchCondition, isDefault = true, needStat = true)

                    filterParams.postValue(getMOptionParams())
                }
                // Set after any full load that did not throw, so a failed response also counts as
                // finished; in that case the guide config is posted as null.
                newUserGuideConfigLoaded = true
                if (!response.isSuccess()) {
                    _newUserGuideConfig.postValue(null)
                }
            } catch (ex: CancellationException) {
                // Cancellation is rethrown so that cancelling the job is not treated as a load
                // error below.
                throw ex
            } catch (ex: Exception) {
                // A failed full load leaves loadingStatus.empty false, so a later call may try
                // again.
                if (!refreshOnly) {
                    Logger.w("GoodsListMenuViewModel3 loadOption failed: ${ex.javaClass.simpleName}")
                    return@launch
                }
                Logger.w("GoodsListMenuViewModel3 refreshOption failed: ${ex.javaClass.simpleName}")
            } finally {
                // Run any load that was requested while this one was in flight.
                if (optionLoadJob === coroutineContext[Job]) {
                    // Only the job that is still registered clears itself and starts follow-ups; a
                    // job replaced by syncOptionRefreshContext leaves the new state alone. Pending
                    // flags are read and cleared first so the follow-up can register its own.
                    optionLoadJob = null
                    val shouldInitialize = optionInitializationPending
                    val shouldRefresh = optionRefreshPending
                    optionInitializationPending = false
                    optionRefreshPending = false
                    if (isActive) {
                        // A pending full load runs only if the options are still not loaded;
                        // otherwise a pending refresh, if any, runs instead.
                        if (shouldInitialize && !loadingStatus.empty) {
                            loadOption()
                        } else if (shouldRefresh) {
                            loadOption(true)
                        }
                    }
                }
            }
        }
        // Started only after the assignment above, for the reason given at the launch.
        optionLoadJob!!.start()
    }

    /**
     * Returns true when no observed voucher with the same groupKey and valueId has a later
     * expireTime. An equal time counts as latest, and an empty map always gives true.
     */

    private fun isLatestVoucher(key: VoucherKey): Boolean {
        return if (observedVouchers.values.isNotEmpty()) {
            observedVouchers.values.none { item ->
                item.groupKey == key.groupKey && item.valueId == key.valueId && item.expireTime > key.expireTime
            }
        } else {
            true
        }
    }

    /**
     * Returns the shared params object that the loaders read their ids from.
     */
    fun getMOptionParams() = mOptionParams ?: GoodsListParams3()

    fun isPriceOptionConfigLoaded() = priceOptionConfigLoaded

    /**
     * Exposes the mutable LiveData behind priceOptionLiveData, so callers can post to it as well.
     */
    fun getPriceOptionLiveData(): MutableLiveData<ApiResponse<DiabloDataResult<SearchCondition>?>> {
        return _priceOptionLiveData
    }

    /**
     * Exposes the mutable LiveData behind sortLiveData, so callers can post to it as well.
     */
    fun getSortLiveData(): MutableLiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>?>?>> {
        return _sortLiveData
    }

    /**
     * 价格选项
     */

    private fun loadPriceOption() {
        // loadingStatus.refreshing becomes true after a successful price response, so later calls
        // return here; a failed response leaves it false and a later call retries.
        if (loadingStatus.refreshing) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams = RequestParams2.builder()
                .put("promotionCategoryId", getMOptionParams().categoryId)
                .put("gameId", getMOptionParams().gameId)
                .put("platformId", getMOptionParams().platformId)
                .putString("selectId", getMOptionParams().selectId)
            val temp =
                mGoodsListMenuApi.getPriceOptionInfo(requestParams.build())
            if (temp.isSuccess()) {
                loadingStatus.refreshing = true
                when (val responseResult =
                    ResponseConverter.convert(
                        temp
                    )) {
                    is ResponseResult.Success -> {
                        // Stores the price group key on the shared params; a missing config or key
                        // is stored as an empty string.
                        priceOptionConfig = responseResult.data?.result
                        getMOptionParams().priceGroupKey = priceOptionConfig?.groupKey ?: ""
                    }
                    else -> Unit
                }
            }
            // 无论 success/error 都置位 ready=true
            priceOptionConfigLoaded = true
            _priceOptionConfigReady.postValue(true)
            // The raw response is posted in both cases, so observers check success themselves.
            _priceOptionLiveData.postValue(temp as ApiResponse<DiabloDataResult<SearchCondition>?>)
        }
    }

    private fun loadSort() {
        // loadingStatus.error becomes true after a successful sort response, so later calls skip
        // the request; a failed response is still posted and leaves the flag false.
        if (loadingStatus.error) {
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
                loadingStatus.error = true
            }
            _sortLiveData.postValue(temp as ApiResponse<DiabloDataResult<List<GoodsSortBean>?>?>)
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
        // Each recognised query entry becomes one DTO keyed by its group key, except guarantee
        // entries, which gather under service_guarantee. stringBuilder collects display labels for
        // a single front_option stat at the end.
        val searchConditionDTOMap = mutableMapOf<String, SearchConditionDTO>()
        // 拼装服务保障
        val totalGuaranteeList = mutableListOf<String>()
        val stringBuilder = StringBuilder()
        var totalGuaranteeConfigs: List<GoodsOptionBean>? = null

        // index is the entry's position in the query map's iteration order and becomes the DTO's
        // orderId.
        oldQuery?.entries?.forEachIndexed { index, it ->
            if (!TextUtils.isEmpty(it.value)) {
                // The selfMuti1 key holds comma-separated guarantee ids, stored as they are under
                // service_guarantee with selectType 2.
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
                        // For other keys the configs are searched in order; a missing displayType
                        // counts as 4, and the break in most branches makes the first match win.
                        when (searchCondition.displayType?.toInt() ?: 4) {
                            4, 1 -> { // 普通类 单选类
                                // Query keys may carry an r- prefix and group keys an attr_
                                // prefix; both are stripped before comparing, so key r-123 matches
                                // group attr_123, and the raw value becomes the only condition.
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
                                // A range key must equal the group key without attr_, and the
                                // value is stored as key@value, so key 77 with value 10,20 becomes
                                // 77@10,20.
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
                                // Each comma-separated part becomes key@part, and the label joins
                                // the parts with & and ends with ;. Key 9 with value a,b gives
                                // [9@a, 9@b] and the label a&b;. No break follows, so later groups
                                // with the same key are also checked.
                                if (it.key == (searchCondition.groupKey?.replace("attr_", ""))) {
                                    val conditionList = mutableListOf<String>()
                                    val stringHide =
                                        it.value.split(",")
                                    val stringHideBuilder = StringBuilder()
                                    stringHide.forEach { hide ->
                                        stringHideBuilder.append(hide).append("&")
                                        conditionList.add("${it.key}@$hide")
                                    }
                                    if (stringHideBuilder.isNotEmpty()) {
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
                                if (!searchCondition.searchConditionRespDTOList.isNullOrEmpty()) {
                                    val valueId =
                                        searchCondition.searchConditionRespDTOList?.get(0)?.getValueId() ?: ""
                                    // The entry matches when its key equals the value id of the
                                    // group's first option; that id becomes the condition and the
                                    // option's name the label.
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
                                // The options of the last type 6 group seen are kept for naming;
                                // an option whose value id equals the query key is collected as a
                                // guarantee id.
                                totalGuaranteeConfigs =
                                    searchCondition.searchConditionRespDTOList
                                val goodsOptionBean =
                                    searchCondition.searchConditionRespDTOList?.firstOrNull { option ->
                                        option.valueId == it.key
                                    }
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
        // Collected guarantee ids come first and ids already stored from selfMuti1 are appended
        // after them under service_guarantee.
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
        // Labels are the names of selected guarantees found in the last type 6 config, joined with
        // & and ending with ;. Ids that config does not list get no label.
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
        // One front_option stat carries all labels; nothing is sent when no entry produced one.
        if (stringBuilder.isNotEmpty()) {
            statFilterMenu("front_option", false, stringBuilder.toString())
        }
        return searchConditionDTOMap
    }

    // endregion

    // endregion

    // region ==================== 筛选条件 ====================

    // region 3. 过滤掉非最新的代金券
    private fun removeDelistedVoucherConditions(
        params: GoodsListParams3,
        optionData: List<SearchCondition>,
    ): Boolean {
        // Removes selected vouchers that are neither in the group's option list nor among the
        // latest observed keys, and returns whether the conditions changed. A group is checked
        // only when none of its configs is a plain 2, 3 or 6 display with nested options, and no
        // other kind of config is present; a group missing from optionData is checked too, since
        // any on an empty list is false.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1084028491")) {
            return surgeon!!.`surgeon$dispatch`(
                "1084028491",
                arrayOf<Any?>(this, params, optionData),
            ) as Boolean
        }
        val currentConditions = params.searchCondition ?: return false
        val mutableConditions = currentConditions.toMutableMap()
        val optionGroups: Map<String, List<SearchCondition>> = optionData.groupBy { it.groupKey.orEmpty() }
        val latestKeys = optionVoucherKeys.mapTo(mutableSetOf()) { it.groupKey to it.valueId }
        var changed = false
        params.voucherExpireTimes
            ?.forEach { (groupKey, voucherMap) ->
                if (groupKey.isNullOrBlank()) {
                    return@forEach
                }
                val condition = mutableConditions[groupKey] ?: return@forEach
                val selectedIds = condition.conditionList ?: emptyList()
                if (selectedIds.isEmpty()) {
                    return@forEach
                }
                val groupOptions = optionGroups[groupKey].orEmpty()
                // 只有当该分组的所有配置都是不含可选项的分类展示时才继续处理
                val hasLatestCategory = groupOptions.any { option ->
                    val displayType = option.displayType?.toIntOrNull()
                    val respList = option.searchConditionRespDTOList
                    val isCategoryDisplay = displayType == 2 || displayType == 6 || displayType == 3
                    if (isCategoryDisplay && option.multiSearchCondition != true &&
                        option.optionGroupList.isNullOrEmpty() && respList != null
                    ) {
                        respList.any { resp ->
                            resp.conditionOptionList?.isNotEmpty() == true
                        }
                    } else {
                        true
                    }
                }
                if (hasLatestCategory) {
                    return@forEach
                }
                // hotList holds every value id the group's configs still list; those vouchers
                // count as present.
                val hotList = groupOptions
                    .flatMap { it.searchConditionRespDTOList.orEmpty() }
                    .map { it.valueId }
                    .toSet()
                // Example: group g with selected [v1, v2], positive expire times for both, config
                // listing only v1 and no latest key for v2; v2 is removed and v1 stays.
                voucherMap?.forEach { (valueId, expireTime) ->
                    if (valueId.isNullOrBlank()) {
                        return@forEach
                    }
                    if (expireTime == null || expireTime <= 0L) {
                        return@forEach
                    }
                    if (!selectedIds.contains(valueId)) {
                        return@forEach
                    }
                    if (valueId in hotList) {
                        return@forEach
                    }
                    if (groupKey to valueId in latestKeys) {
                        return@forEach
                    }
                    val voucherKey = VoucherKey(groupKey, valueId, expireTime)
                    if (removeVoucherCondition(mutableConditions, voucherKey)) {
                        changed = true
                    }
                }
            }
        // The edited map replaces the params' conditions, and the expire times are rebuilt with no
        // extra keys, which drops the entries of values no longer selected.
        if (changed) {
            params.searchCondition = mutableConditions
            syncVoucherExpireTimes(params, emptyList())
        }
        return changed
    }

    // region 3. 过滤掉过期的代金券
    private fun removeExpiredVoucherConditions(
        params: GoodsListParams3,
        currentTime: Long,
    ): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1128930395")) {
            return surgeon!!.`surgeon$dispatch`(
                "-1128930395",
                arrayOf<Any?>(this, params, currentTime),
            ) as Boolean
        }
        // Removes every selected voucher whose positive expire time is not after currentTime; with
        // currentTime 1000 a voucher expiring at 900 goes and one at 1000 goes too. Null or
        // non-positive times are skipped.
        val currentConditions = params.searchCondition ?: return false
        val mutableConditions = currentConditions.toMutableMap()
        var changed = false
        params.voucherExpireTimes
            ?.forEach { (groupKey, voucherMap) ->
                voucherMap?.forEach inner@{ (valueId, expireTime) ->
                    if (expireTime == null || expireTime <= 0L) {
                        return@inner
                    }
                    if (expireTime <= currentTime) {
                        val key = VoucherKey(groupKey, valueId, expireTime)
                        if (removeVoucherCondition(mutableConditions, key)) {
                            changed = true
                        }
                    }
                }
            }
        // Writes back and prunes voucherExpireTimes the same way as the delisted case.
        if (changed) {
            params.searchCondition = mutableConditions
            syncVoucherExpireTimes(params, emptyList())
        }
        return changed
    }

    // region 3. 移除指定代金券
    private fun removeVoucherCondition(
        conditions: MutableMap<String, SearchConditionDTO>,
        key: VoucherKey,
    ): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "364918367")) {
            return surgeon!!.`surgeon$dispatch`(
                "364918367",
                arrayOf<Any?>(this, conditions, key),
            ) as Boolean
        }
        // Returns false and leaves the map as it is when the group, its list or the value is
        // missing.
        val condition = conditions[key.groupKey] ?: return false
        val currentList = condition.conditionList ?: return false
        if (!currentList.contains(key.valueId)) {
            return false
        }
        // Every occurrence of valueId is dropped. Kept indices keep statConditionList in step by
        // position, and a missing stat entry becomes empty. For example, conditions [a, b, a] with
        // stats [x, y], removing a, give [b] and [y].
        val keepIndices = currentList.indices.filter { index -> currentList[index] != key.valueId }
        // Works on a copy, so the DTO still held by the params is not changed in place.
        val updated = copyVoucherCondition(condition)
        updated.conditionList = keepIndices.map { currentList[it] }
        updated.statConditionList = condition.statConditionList
            ?.let { statList ->
                keepIndices.map { statList.getOrNull(it).orEmpty() }
            }
        // The group is removed only when no values and no child conditions remain; otherwise the
        // copy replaces the old entry.
        val shouldRemove =
            updated.conditionList.isNullOrEmpty() &&
                updated.childCondition.isNullOrEmpty()
        if (shouldRemove) {
            conditions.remove(key.groupKey)
        } else {
            conditions[key.groupKey] = updated
        }
        return true
    }

    // region 4. 上下文变化时清空上一轮状态
    private fun syncOptionRefreshContext(
        context: Triple<Long, Long, Long>,
        uid: String?,
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1296535012")) {
            surgeon!!.`surgeon$dispatch`(
                "1296535012",
                arrayOf<Any?>(this, context, uid),
            )
            return
        }
        // The user id joins the context, so switching users resets the option state even inside
        // the same game, category and platform.
        val newContext = context to uid
        if (optionRefreshContext == newContext) {
            return
        }
        optionRefreshContext = newContext
        // Drops the voucher keys, the delisted config and both pending flags of the old context.
        optionVoucherKeys = emptySet()
        voucherSelectionConfig = null
        optionRefreshPending = false
        optionInitializationPending = false
        // optionLoadJob is cleared before cancel, so the cancelled job's finally block finds
        // itself no longer registered and starts no follow-up load.
        val job = optionLoadJob
        optionLoadJob = null
        job?.cancel()
    }

    // region 4. 同步优惠券过期时间（包含选中态）
    private fun syncVoucherExpireTimes(
        params: GoodsListParams3,
        additionalKeys: Collection<VoucherKey> =
            observedVouchers
                .values
                .filter { isLatestVoucher(it) },
    ) {
        // Rebuilds voucherExpireTimes so it holds entries only for selected values. Existing
        // entries with positive times are kept, then each extra key whose value is selected adds
        // or overwrites its time. Times {g: {a: 5, b: 7}} with g = [a] and extra key (g, c, 9)
        // give {g: {a: 5}} if c is unselected and {g: {a: 5, c: 9}} if it is selected; an empty
        // result becomes null.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1719951299")) {
            surgeon!!.`surgeon$dispatch`(
                "1719951299",
                arrayOf<Any?>(this, params, additionalKeys),
            )
            return
        }
        val merged = mutableMapOf<String, MutableMap<String, Long>>()
        params.voucherExpireTimes?.forEach { (category, voucherMap) ->
            val selected = params.searchCondition?.get(category)?.conditionList ?: emptyList()
            val filtered = voucherMap
                ?.filter { (valueId, expiry) -> valueId in selected && (expiry ?: 0L) > 0L }
            if (!filtered.isNullOrEmpty()) {
                merged[category] = filtered.toMutableMap()
            }
        }
        additionalKeys.forEach { key ->
            val selected = params.searchCondition?.get(key.groupKey)?.conditionList ?: emptyList()
            if (key.valueId in selected) {
                merged.getOrPut(key.groupKey) { mutableMapOf() }[key.valueId] = key.expireTime
            }
        }
        params.voucherExpireTimes = merged.takeIf { it.isNotEmpty() }
    }

    // 更新筛选条件并按需上报统计
    private fun updateOption(
        searchCondition: Map<String, SearchConditionDTO>?,
        needStat: Boolean,
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "457512112")) {
            surgeon!!.`surgeon$dispatch`(
                "457512112",
                arrayOf<Any?>(this, searchCondition, needStat),
            )
            return
        }
        // Any selection marks the filter as used, even when nothing changed.
        if (GoodsSelectionChecker.hasSearchSelection(searchCondition)) {
            markGoodsFilterUsed()
        }
        val hasChanged = checkOptionChange(searchCondition, mOptionParams.searchCondition)
        var ext: String? = null
        if (hasChanged) {
            mHasSearchByFilter = true
            // The incoming map is copied into a new map, so later edits to the caller's map do not
            // reach the params.
            val newCondition = mutableMapOf<String, SearchConditionDTO>().apply {
                putAll(searchCondition.orEmpty())
            }
            // ext is built from the conditions before replacement, so the stat records the
            // previous filter.
            ext = GoodsListStatUtils.buildGeneralFilter(mOptionParams.searchCondition)
            mOptionParams.searchCondition = newCondition
            _goodsListParams.postValue(mOptionParams)
        }
        if (needStat) {
            // The combination flag is set when any group carries child conditions.
            val useCombinationFilter =
                searchCondition?.values?.any { !it?.childCondition.isNullOrEmpty() } == true
            statFilterMenu("筛选", true, ext, useCombinationFilter)
        }
    }

    // region 更新筛选
    private fun updateOptionTab(searchCondition: Map<String, SearchConditionDTO>?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2027590641")) {
            surgeon!!.`surgeon$dispatch`(
                "2027590641",
                arrayOf<Any?>(this, searchCondition),
            )
            return
        }
        // Counts direct values plus every child value. {a: [1, 2], b: child {x: {y: [3, 4, 5]}}}
        // gives 2 + 3 = 5.
        var conditionSelectionCount = 0
        searchCondition?.forEach {
            val directCount = it.value?.conditionList?.size ?: 0
            val childCount = it.value?.childCondition?.values?.sumOf { map -> map.values.sumOf { list -> list.size } } ?: 0
            conditionSelectionCount += directCount + childCount
        }
        _optionTab.postValue(DropOption("筛选", "筛选", conditionSelectionCount))
    }

    private fun refreshMenuWithOptionParams() {
        // Uses setValue, which LiveData allows only on the main thread, then recounts the tab with
        // isDefault true so setDropOptionMenu posts no search.
        _updateMenu.value = true
        _goodsListParams.value = mOptionParams
        setDropOptionMenu(mOptionParams.searchCondition, true, false)
        filterParams.postValue(mOptionParams)
    }

    /**
     * Returns the voucher key of a single-line hot option whose tag has a positive expire time.
     */

    private fun voucherKey(data: GoodsHotOptionBean): VoucherKey? {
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
        if (mOptionParams.isSelectList()) {
            loadingStatus.success = true
            return
        }
        if (loadingStatus.loading) {
            return
        }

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
                    val result = ResponseConverter.convert(response)
                    if (result.isSuccess() && result.data?.result != null) {
                        AppLog.i(
                            "GoodsListMenuViewModel3 loadConditionServerList size: ${result.data?.result?.groupList?.size}"
                        )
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
        if (loadingStatus.success) {
            return
        }

        if (mOptionParams.isSelectList()) {
            loadingStatus.success = true
            return
        }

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
                ResponseConverter.convert(clientResponse).let { result ->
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
                    requestParam
                )
                ResponseConverter.convert(clientResponse).let { result ->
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
        // Syncing first keeps the voucher store's context current before it filters.
        syncVoucherContext()
        val price = priceOptionConfig
        val options = optionList ?: emptyList()
        // The price group is removed from the other options so it appears only once, at the front.
        val base = options.filter { it.groupKey != price?.groupKey }

        // The current time is passed to the store with the options.
        val filteredBase = voucherFilterOptionStore.filterConditions(
            base,
            System.currentTimeMillis(),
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
        // Copies the config group and gives it the selectType of the current selection; with no
        // current selection the type becomes null, which externalUpdateOption turns into 2. A
        // groupKey missing from optionList passes null, and the group is removed.
        val option = optionList?.find {
            it.groupKey == groupKey
        }
        val selected = mOptionParams.searchCondition?.get(groupKey)
        val updateSelectType = option?.copy()?.apply {
            this.selectType = selected?.selectType
        }
        externalUpdateOption(groupKey, valueId, updateSelectType, true)
    }

    fun observeVoucherOptions(
        context: Triple<Long, Long, Long>,
        options: List<GoodsHotOptionBean>,
        requestParams: GoodsListParams3?
    ) {
        // Options tagged with another context than the synced one are ignored.
        syncVoucherContext()
        if (context != voucherContext) {
            return
        }

        // The observed set is rebuilt on each call, keeping only single-line options with a usable
        // voucher key.
        observedVouchers.clear()
        options.forEach { option ->
            val key = voucherKey(option) ?: return@forEach
            observedVouchers[option] = key
        }
        voucherFilterOptionStore.putHotOptions(options)
        syncVoucherExpireTimes(mOptionParams)
        // A separate request params object of the same context gets the same expire-time sync.
        if (requestParams != null && requestParams !== mOptionParams && voucherContextOf(requestParams) == context) {
            syncVoucherExpireTimes(requestParams)
        }
        val latestKeys = observedVouchers.values
            .filter { isLatestVoucher(it) }
            .toSet()
        // A changed set of latest keys clears the delisted config and starts a refresh-only load,
        // so prepareVoucherRequest does not use a list made for the old set.
        if (latestKeys != optionVoucherKeys) {
            optionVoucherKeys = latestKeys
            voucherSelectionConfig = null
            loadOption(true)
        }
    }

    fun onVoucherExpired(data: GoodsHotOptionBean): Boolean {
        syncVoucherContext()
        val key = voucherKey(data) ?: return false

        val now = System.currentTimeMillis()
        // Acts only when this exact object was observed with the same key, is the latest for its
        // value, and has expired.
        if (observedVouchers[data] == key && isLatestVoucher(key) && key.expireTime <= now) {
            // All expired latest vouchers are removed together, not only the one passed in.
            val expiredKeys = observedVouchers.values.filter {
                it.expireTime <= now && isLatestVoucher(it)
            }

            val conditions =
                (mOptionParams.searchCondition?.toMutableMap() ?: mutableMapOf())
            var removed = false
            expiredKeys.forEach { expiredKey ->
                if (removeVoucherCondition(conditions, expiredKey)) {
                    removed = true
                }
            }

            // After a removal the observed set is cleared and the edited map goes through
            // updateOption, which posts params if it changed; without a removal only the expired
            // entries are dropped.
            if (removed) {
                observedVouchers.clear()
                setDropOptionMenu(conditions, false, false)
            } else {
                observedVouchers.entries.removeAll { (_, entry) ->
                    entry.expireTime <= now
                }
            }
            syncVoucherExpireTimes(mOptionParams)
            // Returns true when the voucher had expired but no selected condition held it, and
            // false after a removal or when the checks above fail.
            return !removed
        }
        return false
    }

    fun prepareVoucherRequest(requestParams: GoodsListParams3?, includeDelisted: Boolean): Boolean {
        syncVoucherContext()
        if (requestParams == null) {
            return false
        }
        // A request from another context gets only its own expired vouchers removed; mOptionParams
        // is left alone.
        val contextMatches = voucherContextOf(requestParams) == voucherContext

        // 同步最新的 voucher 过期时间到当前请求参数；允许 requestParams 与 optionParams 引用不同
        val latestKeys = if (contextMatches) observedVouchers.values.filter { isLatestVoucher(it) } else emptyList()
        // With a mismatched context the extra keys are empty, so only existing selected entries
        // with positive times stay.
        syncVoucherExpireTimes(requestParams, latestKeys)
        if (contextMatches && requestParams !== mOptionParams) {
            syncVoucherExpireTimes(mOptionParams, latestKeys)
        }

        val now = System.currentTimeMillis()
        // Delisted vouchers are checked only for a matching context, when the caller asks for it
        // and a refresh has filled voucherSelectionConfig.
        val delistedConfig = if (contextMatches && includeDelisted) voucherSelectionConfig else null
        var requestParamsModified = removeExpiredVoucherConditions(requestParams, now)
        val requestDelistedModified = delistedConfig?.let {
            removeDelistedVoucherConditions(requestParams, it)
        } ?: false
        if (requestDelistedModified) {
            requestParamsModified = true
        }

        var optionParamsModified = false
        if (contextMatches) {
            // When the request is mOptionParams itself, its result already covers the option
            // params.
            if (requestParams === mOptionParams) {
                optionParamsModified = requestParamsModified
            } else {
                optionParamsModified = removeExpiredVoucherConditions(mOptionParams, now)
                val optionDelistedModified = delistedConfig?.let {
                    removeDelistedVoucherConditions(mOptionParams, it)
                } ?: false
                if (optionDelistedModified) {
                    optionParamsModified = true
                }
            }
        }

        // Changed option params only recount the tab, with isDefault true; the request already
        // carries the cleaned conditions.
        if (optionParamsModified) {
            setDropOptionMenu(mOptionParams.searchCondition, true, false)
        }

        // After any change the observed set is cleared, so the next observeVoucherOptions rebuilds
        // it.
        if (contextMatches && (requestParamsModified || optionParamsModified)) {
            observedVouchers.clear()
        }

        return requestParamsModified
    }

    fun queryServerInfo(clientId: Long?) {
        // Null or 0 client ids are ignored.
        if (clientId == null || clientId == 0L) return
        if (!cacheClientIds.contains(clientId)) {
            // -1 表示查询全部客户端的区服
            if (clientId == -1L) {
                // -1 fetches the servers of every client. Because -1 is never added to
                // cacheClientIds, each -1 query goes to the network.
                queryAllClientServerInfo()
                return
            }
            viewModelScope.launch(Dispatchers.IO) {
                val call = mGoodsListMenuApi.getServerInfo(
                    RequestParams2.builder()
                        .put("categoryId", mOptionParams.categoryId)
                        .put("clientId", clientId)
                        .build()
                )
                val result = call.toResponseResult()
                if (result is ResponseResult.Success) {
                    val serverList = result.data?.result
                    // A successful response with no list still posts an empty area result.
                    areaConvert(clientId, serverList ?: emptyList())

                    // Server names repeated inside one area are only logged; the list is posted
                    // and stored as it is.
                    serverList?.forEach { childItem ->
                        val nameGroups = childItem.children?.groupBy { it.name }
                        val duplicated = nameGroups?.entries?.firstOrNull { entry -> entry.value.size > 1 }
                        val serverName = duplicated?.key
                        if (!serverName.isNullOrEmpty()) {
                            AppLog.log("mingyu, insert data error, childItem: ${childItem.name}, serverName: $serverName serverItem: ${duplicated?.value}, items: ${nameGroups?.keys}")
                        }
                    }

                    // The id is added after the list is written, so the storage read path finds an
                    // entry for it under game_category_client.
                    localStorage.put("${mOptionParams.gameId}_${mOptionParams.categoryId}_${clientId}", JSON.toJSONString(serverList))
                    cacheClientIds.add(clientId)
                }
            }

        } else {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Reads the stored list for a client id that was fetched before.
                    val serverInfo =
                        localStorage.getString("${mOptionParams.gameId}_${mOptionParams.categoryId}_${clientId}")
                    val serverList = JSON.parseArray(serverInfo, GoodsServerBean::class.java)
                    serverList?.forEach { childItem ->
                        val nameGroups = childItem.children?.groupBy { it.name }
                        val duplicated = nameGroups?.entries?.firstOrNull { entry -> entry.value.size > 1 }
                        val serverName = duplicated?.key
                        if (!serverName.isNullOrEmpty()) {
                            AppLog.log("mingyu, get data error, childItem: ${childItem.name}, serverName: $serverName serverItem: ${duplicated?.value}, items: ${nameGroups?.keys}")
                            AppLog.log("mingyu , serverJson: $serverInfo")
                        }
                    }
                    if (serverList.isNotEmpty()) {
                        areaConvert(clientId, serverList)
                    } else {
                        areaConvert(clientId, emptyList())
                    }
                } catch (e: Exception) {
                    // 缓存数据异常时清除缓存并重新请求
                    cacheClientIds.remove(clientId)
                    // Any exception while reading or parsing removes the id from cacheClientIds
                    // and queries again, which then takes the network path.
                    queryServerInfo(clientId)
                }
            }
        }
    }

    fun saveQuickFilterOptionParams() {
        Logger.debug("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams game id = " + mOptionParams.gameId)
        // Only positive game ids are saved; the storage key is per game.
        if (mOptionParams.gameId > 0L) {
            val key = "goods_list_fast_filter_" + mOptionParams.gameId
            // Stores the params as JSON while mHasSearchByFilter is true, otherwise an empty
            // string under the same key.
            if (mHasSearchByFilter) {
                val json = JsonUtils.toJsonString(mOptionParams)
                GlobalContext.getInstance().storage.put(key, json)
                Logger.debug("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams saved " + json)
            } else {
                GlobalContext.getInstance().storage.put(key, "")
                Logger.debug("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams cleared")
            }
        }
    }

    fun serverSearchByKeyWord(keyWord: String, page: Int, pageSize: Int, mServerList: List<GoodsServerBean>?) {
        // The search stat is sent for the first page of a remote search only.
        if (page == 1 && mServerList == null) {
            statFilterMenu("server_search", false, keyWord)
        }
        // With no local list the keyword is sent to the server, and the children of every returned
        // group are flattened into one list.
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
                        for (server in serverList) {
                            list.addAll(server.children)
                        }
                        _serverSearchResponse.postValue(list)
                    }
                }
            }
        } else {
            // With a local list the match is a case-insensitive substring test on non-empty names,
            // so keyword ab matches Server AB; page and pageSize play no part here.
            val list = ArrayList<GoodsServerBean>()
            for (bean in mServerList) {
                if (!TextUtils.isEmpty(bean.name)) {
                    if (bean.name.lowercase().contains(keyWord.lowercase())) {
                        list.add(bean)
                    }
                }
            }
            _serverSearchResponse.postValue(list)
        }
    }

    fun setDropOptionMenu(dropOption: Map<String, SearchConditionDTO>?, isDefault: Boolean, needStat: Boolean) {
        // The tab count is always refreshed. isDefault true means the conditions are already in
        // the params, so no comparison or post happens.
        updateOptionTab(dropOption)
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
        // An empty tab name sends nothing.
        if (TextUtils.isEmpty(tabName)) {
            return
        }
        val builder = GoodsListStatUtils2.createStatBuilder(mOptionParams)
            .setPageInfo(
                "goods_listpage".buildSpmRaw("filter", ""),
                page
            )
            .addArg("tab_name", tabName)
        // Extra arguments per tab; a 筛选 stat also records whether child conditions were in use.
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
        // Unknown tab names get an empty button name and filter_default as filter name.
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
        // item_name starts as ext; the price, sort, filter and server tabs replace it with values
        // read from the current params, server_search and front_option keep ext, and other tabs
        // send an empty string.
        var itemName:String? = ext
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
        // Nothing is posted, so the list only picks up the keyword with the next posted params.
        mOptionParams.setKeyWords(arrayListOf(keyword))
        mOptionParams.keywordType = keywordType
    }

    /** A keyword or platform change from outside the menu: the list searches again with the new params. */
    private fun onKeywordOptionChanged(viewModel: GoodsListMenuViewModel3) {
        // Uses postValue, which may be called from any thread.
        viewModel._goodsListParams.postValue(viewModel.mOptionParams)
    }

    /** A quick filter replaces every condition: the menu and its tabs follow, and the list searches again. */
    private fun onQuickFilterOptionChanged(viewModel: GoodsListMenuViewModel3) {
        // Recounts the tab, asks the menu to redraw and posts the params for a new search.
        viewModel.updateOptionTab(viewModel.mOptionParams.searchCondition)
        viewModel._updateMenu.postValue(true)
        viewModel._goodsListParams.postValue(viewModel.mOptionParams)
    }

    fun syncVoucherContext() {
        // The voucher store and the refresh context are updated on every call, which also resets
        // state when only the user changed.
        val context = voucherContextOf(mOptionParams)
        val uid = UserLoginHelper.uid
        voucherFilterOptionStore.updateContext(context, uid)
        syncOptionRefreshContext(context, uid)
        // observedVouchers is cleared only when game, category or platform changed.
        if (context == voucherContext) return
        voucherContext = context
        observedVouchers.clear()
    }

    fun updateActCondition(data: GoodsHotOptionBean?) {
        // Needs both a value id and condition options; otherwise nothing happens.
        if (data?.valueId == null || data.conditionOptions == null) return
        mHasSearchByFilter = true
        val condition = mOptionParams.activityCondition
        // Works as a toggle: with no activity condition, one is created under conditionId with the
        // option as its only value; with any existing condition, all of them are cleared, even if
        // data names another option.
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
            condition.clear()
            mOptionParams.activityfilter = null
        }
        // Posted in both cases, so the list searches again.
        _goodsListParams.postValue(mOptionParams)
    }

    fun updateOptionByGroupKey(groupKey: String, valueId: String, needStat: Boolean) {
        // Uses the config group's own selectType, unlike externalUpdateOptionAndRefreshSelectType.
        val condition = optionList?.find { condition -> condition.groupKey == groupKey }
        externalUpdateOption(groupKey, valueId, condition, needStat)
    }

    fun updatePrice(dropOption: Map<String, SearchConditionDTO>?) {
        // Copied into a new map before it is stored on the params.
        val map = LinkedHashMap<String, SearchConditionDTO>()
        if (dropOption != null) {
            map.putAll(dropOption)
        }
        if (GoodsSelectionChecker.hasSearchSelection(map)) {
            markGoodsFilterUsed()
        }
        var priceValue: String? = null
        // priceValue comes from the previous price before replacement, so the stat records the old
        // value; the params are posted only when the price changed.
        if (checkOptionChange(dropOption, mOptionParams.priceCondition)) {
            mHasSearchByFilter = true
            priceValue = getPriceValue(mOptionParams.priceCondition)
            mOptionParams.priceCondition = map
            _updateMenu.postValue(true)
            _goodsListParams.postValue(mOptionParams)
        }
        // The price stat is sent even when nothing changed.
        statFilterMenu("价格", true, priceValue)
    }

    fun updateSearchOption(optionParams: GoodsListParams3, fromQuickFilter: Boolean, fromSwitchTab: Boolean) {
        // Only a keyword or platform change copies the keyword fields here.
        if (optionParams.keyword != mOptionParams.keyword || optionParams.platformId != mOptionParams.platformId) {
            // fromSlip is set and traceId cleared only when a tab switch brings a new non-empty
            // keyword that did not come from a quick filter.
            if (fromSwitchTab && !TextUtils.isEmpty(optionParams.keyword) && optionParams.keyword != mOptionParams.keyword && !fromQuickFilter) {
                mOptionParams.fromSlip = true
                mOptionParams.traceId = null
            }
            mHasSearchByFilter = true
            mOptionParams.platformId = optionParams.platformId
            mOptionParams.queryMap = optionParams.queryMap
            mOptionParams.keywordType = optionParams.keywordType
            mOptionParams.setKeyWords(optionParams.selectedKeywords)

            // A quick filter posts once below, so the keyword post here is skipped for it.
            if (!fromQuickFilter) {
                ThreadUtils.execute { onKeywordOptionChanged(this) }
            }
        }

        if (fromQuickFilter) {
            // A quick filter replaces every condition, server and keyword field; the incoming
            // objects are assigned by reference.
            mOptionParams.searchCondition = optionParams.searchCondition
            mOptionParams.voucherExpireTimes = optionParams.voucherExpireTimes
            mOptionParams.priceCondition = optionParams.priceCondition
            mOptionParams.clientId = optionParams.clientId
            mOptionParams.areaId = optionParams.areaId
            mOptionParams.sortId = optionParams.sortId
            mOptionParams.serverName = optionParams.serverName
            mOptionParams.tabText = optionParams.tabText
            mOptionParams.serverId = optionParams.serverId
            mOptionParams.serverIds = optionParams.serverIds
            mOptionParams.setKeyWords(optionParams.selectedKeywords)
            mOptionParams.keywordType = optionParams.keywordType
            mOptionParams.queryMap = optionParams.queryMap
            mOptionParams.clientIdList = optionParams.clientIdList
            mOptionParams.serverConditionMap = optionParams.serverConditionMap
            mOptionParams.serverNoRangeList = optionParams.serverNoRangeList
            mOptionParams.ns = optionParams.ns
            mOptionParams.multiClientList = optionParams.multiClientList

            // 订阅参数
            mOptionParams.subscribeConditionId = optionParams.subscribeConditionId
            mOptionParams.subscribeType = optionParams.subscribeType

            // 使用了筛选则打标
            if (GoodsSelectionChecker.hasActiveFilter(mOptionParams)) {
                markGoodsFilterUsed()
            }
            ThreadUtils.execute { onQuickFilterOptionChanged(this) }
        }
    }

    //更新服务器筛选信息
    fun updateServerInfo(dropOption: GoodsServerSelectInfo?) {
        // The update is applied and posted even when the selection did not change.
        mHasSearchByFilter = true

        //统计用的原服务器名称
        val optionName = mOptionParams.serverName ?: "全部客户端"
        // A null selection resets client, area and server ids to 0 and the other fields to null.
        mOptionParams.clientId = dropOption?.clientId ?: 0L
        mOptionParams.areaId = dropOption?.areaId ?: 0L
        mOptionParams.serverId = dropOption?.serverId ?: 0L
        mOptionParams.serverName = dropOption?.serverName
        mOptionParams.tabText = dropOption?.tabText
        mOptionParams.serverIds = dropOption?.serverIds
        mOptionParams.clientIdList = dropOption?.clientIdList
        mOptionParams.serverConditionMap = dropOption?.serverConditionMap
        mOptionParams.serverNoRangeList = dropOption?.serverNoRangeList
        mOptionParams.ns = dropOption?.ns
        mOptionParams.multiClientList = dropOption?.multiClientList

        //使用了筛选则打标
        if (GoodsSelectionChecker.hasServerSelection(dropOption)) {
            markGoodsFilterUsed()
        }

        _goodsListParams.postValue(mOptionParams)

        statFilterMenu("服务器", true, optionName)
    }

    /**
     * 更新服务保障配置
     */

    fun updateServiceGuaranteeOption(data: GoodsHotOptionBean) {
        // Blank group or value ids do nothing.
        val optionKey = data.groupKey?.takeIf { it.isNotBlank() } ?: return
        val optionValue = data.valueId?.takeIf { it.isNotBlank() } ?: return
        val querySearchCondition = mOptionParams.searchCondition?.toMutableMap() ?: mutableMapOf()
        val oldCondition = querySearchCondition[optionKey]
        val condition = SearchConditionDTO().apply {
            selectType = oldCondition?.selectType ?: 2
            groupName = oldCondition?.groupName ?: data.displayName?.takeIf { it.isNotBlank() } ?: data.name?.takeIf { it.isNotBlank() } ?: "服务保障"
            displayType = oldCondition?.displayType ?: data.displayType.toString()
            childCondition = oldCondition?.childCondition
            orderId = oldCondition?.orderId ?: 0
        }

        // Toggles the value and keeps the stat names aligned by index. Selected [a, b] with names
        // [A, B] becomes [a] and [A] on b, or [a, b, c] and [A, B, C] on c.
        val optionIdList = oldCondition?.conditionList?.toMutableList() ?: mutableListOf()
        val optionNameList = oldCondition?.statConditionList?.toMutableList() ?: mutableListOf()
        val selectedIndex = optionIdList.indexOf(optionValue)
        if (selectedIndex >= 0) {
            optionIdList.removeAt(selectedIndex)
            if (selectedIndex < optionNameList.size) {
                optionNameList.removeAt(selectedIndex)
            }
        } else {
            optionIdList.add(optionValue)
            optionNameList.add(data.displayName?.takeIf { it.isNotBlank() } ?: data.name?.takeIf { it.isNotBlank() } ?: "")
        }
        condition.conditionList = optionIdList
        condition.statConditionList = optionNameList

        // An emptied group is removed; otherwise the rebuilt DTO keeps the old type, name, display
        // type, children and orderId.
        if (optionIdList.isEmpty()) {
            querySearchCondition.remove(optionKey)
        } else {
            querySearchCondition[optionKey] = condition
        }

        // Goes through updateOption with stats on, so the params are posted only when the map
        // changed.
        setDropOptionMenu(querySearchCondition, false, true)
    }

    //任选 & 单选 两边按钮的 切换
    fun updateSingleFactor(isChecked: Boolean) {
        // Always posts, whether or not the value changed.
        mOptionParams.isSingleFactor = isChecked
        //使用了筛选则打标
        if (isChecked) {
            markGoodsFilterUsed()
        }

        _goodsListParams.postValue(mOptionParams)
    }

    //清除 / 更新 排序条件
    //筛选的为空表示清楚的排序id = 0
    fun updateSort(sortId: Long?, sortName: String?) {
        val optionName = mOptionParams.sortName ?: "综合排序"
        // A null sortId always posts and stores 0; another sortId posts only when it differs. Both
        // cases also switch isSingleFactor on.
        if (sortId == null || mOptionParams.sortId != sortId) {
            mHasSearchByFilter = true
            mOptionParams.sortId = sortId ?: 0
            mOptionParams.sortName = sortName
            mOptionParams.isSingleFactor = true
            //**触发主列表搜索**
            _goodsListParams.postValue(mOptionParams)
        }
        // The stat records the sort name before the change.
        statFilterMenu("排序", true, optionName)
    }

    fun updateUnifiedConditions(
        priceCondition: Map<String, SearchConditionDTO>?,
        searchCondition: Map<String, SearchConditionDTO>?,
        newUserGuideAutoSubscribe: Boolean
    ) {
        // The incoming maps are copied, so later edits to the caller's maps do not reach the
        // params.
        val newPriceCondition = priceCondition?.toMutableMap() ?: mutableMapOf()
        val newSearchCondition = searchCondition?.toMutableMap() ?: mutableMapOf()
        // Change is detected against the old values before they are overwritten; the params take
        // the new maps either way.
        val conditionChange = checkOptionChange(newPriceCondition, mOptionParams.priceCondition) || checkOptionChange(newSearchCondition, mOptionParams.searchCondition)
        mOptionParams.priceCondition = newPriceCondition
        mOptionParams.searchCondition = newSearchCondition
        //新手引导自动订阅参数跟随本次列表请求传递
        mOptionParams.newUserGuideAutoSubscribe = newUserGuideAutoSubscribe

        updateOptionTab(newSearchCondition)
        //通知筛选面板改变了
        _updateMenu.postValue(true)
        val isValid = GoodsSelectionChecker.hasSearchSelection(newPriceCondition) || GoodsSelectionChecker.hasSearchSelection(newSearchCondition)
        if (isValid) {
            markGoodsFilterUsed()
        }
        // A search is posted when a condition changed or auto subscribe is requested, so the flag
        // reaches the next list request.
        if (conditionChange || newUserGuideAutoSubscribe) {
            mHasSearchByFilter = true
            _goodsListParams.postValue(mOptionParams)
        }
        statFilterMenu("筛选", true, GoodsListStatUtils.buildGeneralFilter(mOptionParams.searchCondition))
    }

    fun updateVoucherCondition(data: GoodsHotOptionBean): Boolean {
        syncVoucherContext()
        val key = voucherKey(data) ?: return false
        // Acts only for the exact observed object whose key is the latest for its value; other
        // calls return false.
        if (observedVouchers[data] == key && isLatestVoucher(key)) {
            // An expired voucher is handled by onVoucherExpired, whose result is returned.
            if (key.expireTime <= System.currentTimeMillis()) {
                return onVoucherExpired(data)
            }
            val currentDto = mOptionParams.searchCondition?.get(key.groupKey)
            val condition = optionList?.firstOrNull { it.groupKey == key.groupKey }
            val validValueIds = condition?.searchConditionRespDTOList?.map { it.valueId } ?: emptyList()
            // The ordinary toggle is used when the voucher and every selected value are listed in
            // the config, there are no child conditions, and any existing DTO matches what
            // externalUpdateOption would build: orderId 0 and the same type, display type and
            // name.
            val canSelectInGroup = condition != null
                    && validValueIds.contains(key.valueId)
                    && (currentDto?.conditionList ?: emptyList()).all { validValueIds.contains(it) }
                    && currentDto?.childCondition.isNullOrEmpty()
                    && (currentDto == null
                    || (currentDto.orderId == 0
                    && currentDto.selectType == (condition.selectType ?: 2)
                    && currentDto.displayType == condition.displayType
                    && currentDto.groupName == (condition.groupName ?: "")))
            if (canSelectInGroup) {
                updateOptionByGroupKey(key.groupKey, key.valueId, false)
                syncVoucherExpireTimes(mOptionParams)
                // After the ordinary toggle the expire times are resynced, and false is returned.
                return false
            }
            val conditions = mOptionParams.searchCondition?.toMutableMap() ?: LinkedHashMap()
            // Otherwise the voucher is toggled by hand: removed if selected, else appended to a
            // copied or new DTO.
            if (currentDto?.conditionList?.contains(key.valueId) == true) {
                removeVoucherCondition(conditions, key)
            } else {
                val voucherDto = when {
                    currentDto != null -> copyVoucherCondition(currentDto)
                    condition != null -> SearchConditionDTO().apply {
                        selectType = condition.selectType ?: 2
                        groupName = condition.groupName ?: ""
                        displayType = condition.displayType
                    }
                    else -> SearchConditionDTO().apply {
                        selectType = 2
                        groupName = ""
                    }
                }
                val existingValues = voucherDto.conditionList ?: emptyList()
                // 统计名称与已选取值一一对应，缺失的补空串
                val statNames = existingValues.indices.map { voucherDto.statConditionList?.getOrNull(it) ?: "" }
                // The stat list is padded to the value list before the new name is appended, so
                // the two stay aligned by index.
                voucherDto.conditionList = existingValues + key.valueId
                val displayName = data.displayName?.takeIf { it.isNotEmpty() } ?: data.name ?: ""
                voucherDto.statConditionList = statNames + displayName
                conditions[key.groupKey] = voucherDto
            }
            // Goes through updateOption without stats, then resyncs the expire times with the new
            // selection.
            setDropOptionMenu(conditions, false, false)
            syncVoucherExpireTimes(mOptionParams)
        }
        return false
    }

    /**
     * 通知新手引导服务：已使用过筛选功能
     */

    private fun markGoodsFilterUsed() {
        // A missing service is skipped; otherwise the current game id is reported.
        val onBoardService = ServiceLocator.getService(IOnBoardService::class.java)
        onBoardService?.markGoodsFilterUsed(mOptionParams.gameId)
    }

    /**
     * 拉取当前类别的全部区服，并按游戏与类别缓存
     */

    private fun queryAllClientServerInfo() {
        // Fetches only the first page of 100 servers for the category.
        viewModelScope.launch(Dispatchers.IO) {
            val response = mGoodsListMenuApi.searchServer(
                    RequestParams2.newBuilder()
                            .putLong("categoryId", mOptionParams.categoryId)
                            .putInt("page", 1)
                            .putInt("pageSize", 100)
                            .build())

            when (val result = ResponseConverter.convert(response)) {
                is ResponseResult.Success -> {
                    val dataResult = result.data
                    val serverList = dataResult?.result
                    if (serverList != null) {
                        // 在后台处理区分大区的数据
                        areaConvert(-1L, serverList)
                        // 存下这次拉取的全量数据
                        localStorage.put("${mOptionParams.gameId}" + "_${mOptionParams.categoryId}" + "_${-1}", JSON.toJSONString(serverList))
                    }
                }
                else -> Unit
            }
        }
    }

    fun changeCategory(cid: Long, from: String = "menu") {
        // Forwards to the game index view model; with none, nothing happens.
        gameIndexViewModel?.selectCategory(cid, from)
    }

    fun updateSubscribeStatus(emptySubscribeGroup: EmptySubscribeGroup) {
        // Posted as given, for observers of subscribeGroup.
        _subscribeGroup.postValue(emptySubscribeGroup)
    }

    fun gotoTabGoodsOptionFragment(position: Int) {
        // Reads the current tab on the posted task, and skips a position past the end of its tab
        // list or a missing tab.
        ThreadUtils.post {
            val tab = optionTab.value ?: return@post
            val tabList = tab.dropTabs ?: return@post
            if (tabList.size <= position) {
                return@post
            }

            // Tells observers which option tab to open
            (goodsOptionSubscribe as MutableLiveData<Int>).postValue(position)
        }
    }


    fun isSelectList(): Boolean {
        // True for a non-empty selectId of the current params.
        return !mOptionParams.selectId.isNullOrEmpty()
    }

}
