package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.QueryServerResponse
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.toResponseResult
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

import java.util.IdentityHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logging.AppLog
import request.RequestParams2

/**
 * Holds the goods-list filter state, including voucher options whose conditions are dropped from
 * the search once they expire or are delisted.
 */
class GoodsListMenuViewModel3 : ViewModel() {
    companion object

    var mOptionParams = GoodsListParams3()
        private set

    private val localStorage = DiablobaseLocalStorage()

    private val cacheClientIds = mutableListOf<Long>()
    private val queryServerInfo: LiveData<QueryServerResponse> = MutableLiveData()

    private var voucherSelectionConfig: List<SearchCondition>? = null

    private var voucherContext: Triple<Long, Long, Long>? = null
    private val voucherFilterOptionStore = VoucherOptionCache()
    /**
     * Keyed by object identity, so a voucher is matched only through the same bean instance that
     * was observed, not an equal copy.
     */
    private val observedVouchers = IdentityHashMap<GoodsHotOptionBean, VoucherKey>()
    private var optionVoucherKeys: Set<VoucherKey> = emptySet()

    fun observeVoucherOptions(
        context: Triple<Long, Long, Long>,
        options: List<GoodsHotOptionBean>,
        requestParams: GoodsListParams3?
    ) {
        syncVoucherContext()
        // Options reported for a context that is no longer current are ignored.
        if (context != voucherContext) {
            return
        }

        observedVouchers.clear()
        options.forEach { option ->
            val key = voucherKey(option) ?: return@forEach
            observedVouchers[option] = key
        }
        voucherFilterOptionStore.replaceOptions(options)
        syncVoucherExpireTimes(mOptionParams)
        // A separate request object is synced only when it belongs to the same context; the
        // identity check avoids syncing the option params twice.
        if (requestParams != null && requestParams !== mOptionParams && voucherContextOf(requestParams) == context) {
            syncVoucherExpireTimes(requestParams)
        }
        val latestKeys = observedVouchers.values
            .filter { isLatestVoucher(it) }
            .toSet()
        // The option menu reloads only when the set of latest voucher keys changes; the cached
        // selection config is dropped first.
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
        // Acts only if this bean is still observed under the same key, that key is the latest, and
        // it has expired by now.
        if (observedVouchers[data] == key && isLatestVoucher(key) && key.expireTime <= now) {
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

            // Once a condition is removed the menu is rebuilt and all observations are reset;
            // otherwise only the expired entries are forgotten.
            if (removed) {
                observedVouchers.clear()
                setDropOptionMenu(conditions, false, false)
            } else {
                observedVouchers.entries.removeAll { (_, entry) ->
                    entry.expireTime <= now
                }
            }
            syncVoucherExpireTimes(mOptionParams)
            // True when the voucher expired but no search condition had to be removed.
            return !removed
        }
        return false
    }

    fun prepareVoucherRequest(requestParams: GoodsListParams3?, includeDelisted: Boolean): Boolean {
        syncVoucherContext()
        if (requestParams == null) {
            return false
        }
        // With a different context, no observed keys are applied and the option params are left
        // untouched.
        val contextMatches = voucherContextOf(requestParams) == voucherContext

        // 同步最新的 voucher 过期时间到当前请求参数；允许 requestParams 与 optionParams 引用不同
        val latestKeys = if (contextMatches) observedVouchers.values.filter { isLatestVoucher(it) } else emptyList()
        syncVoucherExpireTimes(requestParams, latestKeys)
        if (contextMatches && requestParams !== mOptionParams) {
            syncVoucherExpireTimes(mOptionParams, latestKeys)
        }

        val now = System.currentTimeMillis()
        // Delisted conditions are removed only for the current context and only when the caller
        // asks for it.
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
            // Same instance: reuse the request result instead of removing conditions twice.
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

        if (optionParamsModified) {
            setDropOptionMenu(mOptionParams.searchCondition, true, false)
        }

        if (contextMatches && (requestParamsModified || optionParamsModified)) {
            observedVouchers.clear()
        }

        // Reports changes to the request params only, not to the option params.
        return requestParamsModified
    }

    fun queryServerInfo(clientId: Long?) {
        // Null and zero are treated as no client and do nothing.
        if (clientId == null || clientId == 0L) return
        if (!cacheClientIds.contains(clientId)) {
            // -1 表示查询全部客户端的区服
            if (clientId == -1L) {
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
                    areaConvert(clientId, serverList ?: emptyList())

                    // Duplicate server names inside a child are only logged; the list is stored
                    // unchanged.
                    serverList?.forEach { childItem ->
                        val nameGroups = childItem.children?.groupBy { it.name }
                        val duplicated = nameGroups?.entries?.firstOrNull { entry -> entry.value.size > 1 }
                        val serverName = duplicated?.key
                        if (!serverName.isNullOrEmpty()) {
                            AppLog.log("mingyu, insert data error, childItem: ${childItem.name}, serverName: $serverName serverItem: ${duplicated?.value}, items: ${nameGroups?.keys}")
                        }
                    }

                    // Cache key is gameId_categoryId_clientId, for example 12_3_7. The id is
                    // marked cached only after a successful request, so a failure is retried next
                    // time.
                    localStorage.put("${mOptionParams.gameId}_${mOptionParams.categoryId}_${clientId}", JSON.toJSONString(serverList))
                    cacheClientIds.add(clientId)
                }
            }

        } else {
            viewModelScope.launch(Dispatchers.IO) {
                try {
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
                    // With the id removed from the cache list, this call takes the network path.
                    queryServerInfo(clientId)
                }
            }
        }
    }
}
