package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.NewUserGoodsListConfig
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.login.api.UserLoginHelper
import java.util.IdentityHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class GoodsListMenuViewModel3 : ViewModel() {

    companion object

    /**
     * 全部选项筛选
     */
    private var optionList: List<SearchCondition>? = null

    /**
     * 推荐选项筛选
     */
    private var recommendConditionList: List<RecommendCondition>? = null

    /**
     * 选项的搜索query请求
     */
    private lateinit var mOptionParams: GoodsListParams3

    /**
     * 选项的搜索请求数据是否加载完成
     */
    private val loadingStatus: LoadingStatus = LoadingStatus()

    private var voucherSelectionConfig: List<SearchCondition>? = null
    private var voucherContext: Triple<Long, Long, Long>? = null
    private var optionLoadJob: Job? = null
    private var optionRefreshPending = false
    private var optionInitializationPending = false
    private var optionRefreshContext: Pair<Triple<Long, Long, Long>, String>? = null
    private val observedVouchers = IdentityHashMap<GoodsHotOptionBean, VoucherKey>()

    /**
     * Calls that arrive while a load is running are never dropped. They set a pending flag, and
     * the finally block replays one follow-up load.
     */
    private fun loadOption(refreshOnly: Boolean = false) {
        syncVoucherContext()

        // loadingStatus.empty is set once the full load succeeds, so later full loads return here
        // and only refreshes go through.
        if (!refreshOnly && loadingStatus.empty) {
            return
        }

        // Select-list params never request options. They are still marked loaded so later full
        // loads stop at the check above.
        if (mOptionParams.isSelectList()) {
            if (!refreshOnly) {
                loadingStatus.empty = true
            }
            return
        }

        if (optionLoadJob != null) {
            if (refreshOnly) {
                optionRefreshPending = true
            } else {
                optionInitializationPending = true
            }
            return
        }

        val requestContext = voucherContext
        val requestUid = UserLoginHelper.getUid()
        // LAZY start stores the job in optionLoadJob before its body runs, so the identity check
        // in finally always sees it.
        optionLoadJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val response = withContext(Dispatchers.IO) {
                    MallApis.goodsOptionApi.option(mOptionParams, requestContext?.third).execute()
                }

                syncVoucherContext()
                // The voucher context or uid may have changed during the request. If the captured
                // pair no longer matches, or the job was cancelled, the result is dropped.
                if (!isActive || optionRefreshContext != (requestContext to requestUid)) {
                    return@launch
                }

                if (refreshOnly) {
                    val conditionInfo = response.data?.result
                    if (response.isSuccess && conditionInfo != null) {
                        applyOptionDisplayConfig(conditionInfo)
                        // A queued refresh will bring newer data, so the voucher selection is only
                        // stored when none is pending.
                        if (!optionRefreshPending) {
                            voucherSelectionConfig = conditionInfo.respListList
                        }
                    }
                    return@launch
                }

                if (response.isSuccess) {
                    loadingStatus.empty = true

                    val conditionInfo = response.data?.result
                    applyOptionDisplayConfig(conditionInfo)

                    val rawRecommendList = conditionInfo?.recommendConditionList ?: emptyList()

                    // Recommendations are kept only if the resolver finds a matching condition in
                    // the current option list.
                    val validRecommendList = rawRecommendList.filter { recommend ->
                        val bindCondition = getOptionList().orEmpty()
                            .firstOrNull { it.groupKey == recommend.groupKey }
                        NewbieFilterConditionResolver.resolve(recommend, getOptionList().orEmpty()) { query ->
                            resolveOptionMatch(recommend, bindCondition, query)
                        } != null
                    }
                    setRecommendConditionList(validRecommendList)

                    val newUserConfig = conditionInfo?.newUserGoodsListConfig
                    val newUserGuideConfig = NewUserGuideConfigResolver.resolve(
                        recommendCount = getRecommendConditionList().size,
                        serverConfig = newUserConfig
                    )
                    Logger.d(
                        "GoodsListMenuViewModel3 newUserGuide raw=${rawRecommendList.size}, valid=${getRecommendConditionList().size}, " +
                            "config=${newUserConfig != null}, illustration=${!newUserConfig?.illustrationUrl.isNullOrBlank()}, " +
                            "enabled=${newUserGuideConfig != null}"
                    )
                    _newUserGuideConfig.postValue(newUserGuideConfig)

                    // Legacy queryMap entries are turned into search conditions and override
                    // existing keys. queryMap is cleared so the merge happens only once.
                    val oldCondition = oldQueryConvertSearchCondition(getMOptionParams().queryMap, getOptionList())
                    val searchCondition = oldCondition ?: mutableMapOf()
                    getMOptionParams().queryMap = null
                    val existingSearchCondition = getMOptionParams().searchCondition ?: mutableMapOf()
                    existingSearchCondition.putAll(searchCondition)
                    getMOptionParams().searchCondition = existingSearchCondition

                    setDropOptionMenu(existingSearchCondition, isDefault = true, needStat = true)

                    getFilterParams().postValue(getMOptionParams())
                }
                // This flag is set even on failure. The null posted below lets observers stop
                // waiting for a guide config.
                newUserGuideConfigLoaded = true
                if (!response.isSuccess) {
                    _newUserGuideConfig.postValue(null)
                }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                if (!refreshOnly) {
                    throw ex
                }
                Logger.w("GoodsListMenuViewModel3 refreshOption failed: ${ex.javaClass.simpleName}")
            } finally {
                // Run any load that was requested while this one was in flight.
                if (optionLoadJob === coroutineContext[Job]) {
                    optionLoadJob = null
                    val shouldInitialize = optionInitializationPending
                    val shouldRefresh = optionRefreshPending
                    optionInitializationPending = false
                    optionRefreshPending = false
                    if (isActive) {
                        if (shouldInitialize && !loadingStatus.empty) {
                            loadOption()
                        } else if (shouldRefresh) {
                            loadOption(true)
                        }
                    }
                }
            }
        }
        optionLoadJob!!.start()
    }

    /**
     * Returns true when no observed voucher with the same groupKey2 and valueId2 has a later
     * expireTime. An equal time counts as latest, and an empty map always gives true.
     */
    private fun isLatestVoucher(key: VoucherKey): Boolean {
        return if (observedVouchers.values.isNotEmpty()) {
            observedVouchers.values.none { item ->
                item.groupKey2 == key.groupKey2 && item.valueId2 == key.valueId2 && item.expireTime > key.expireTime
            }
        } else {
            true
        }
    }

    private val _newUserGuideConfig = MutableLiveData<NewUserGoodsListConfig?>()

    @Volatile
    private var newUserGuideConfigLoaded = false
}
