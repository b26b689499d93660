package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.GoodsFlatClientInfo
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.menu.bean.AreaInfoResponse
import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroupInfo
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

import java.util.IdentityHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import request.RequestParams2

/**
 * 商品筛选参数
 *
 */

class GoodsListMenuViewModel3(private val gameIndexViewModel: GameIndexViewModel?) : ViewModel() {

    companion object

    /**
     * 条件集合接口返回数据
     */
    var conditionSetList: List<ConditionSetRespDTO>? = null
        private set

    /**
     * 反馈链接
     */
    var feedbackUrl: String? = null
        private set

    /**
     * 选项列表
     */
    private var optionList: List<SearchCondition>? = null

    /**
     * 筛选参数
     */
    var mOptionParams: GoodsListParams3 = GoodsListParams3()
        private set

    private val localStorage: DiablobaseLocalStorage = DiablobaseLocalStorage.getInstance()

    /**
     * 菜单条件请求rpc接口
     */
    private val mGoodsListMenuApi: GoodsListMenuApi by lazy {
        DiablobaseData.getInstance().createMTopInterface(GoodsListMenuApi::class.java)
    }

    /**
     * 拉取扁平Client的liveData
     */
    val flatClientListLiveData: LiveData<List<GoodsFlatClientInfo>> = MutableLiveData()

    /**
     * 拉取搜索条件服务器的liveData
     */
    val conditionServerInfoLiveData: LiveData<GoodsServerGroupInfo> = MutableLiveData()

    /**
     * 拉取搜索大区的liveData
     */
    val areaServerInfo: LiveData<AreaInfoResponse> = MutableLiveData()

    /**
     * 选项参数的liveData
     */
    private var _goodsListParams = MutableLiveData<GoodsListParams3>()

    /**
     * 筛选参数的liveData
     */
    var filterParams = MutableLiveData<GoodsListParams3>()
        private set

    // ================= Hot Option (Voucher) =================

    /**
     * 标识一个 Voucher 条件：游戏、类别、平台、分组及取值，附带过期时间
     */
    data class VoucherKey(
            val gameId: Long,
            val categoryId: Long,
            val platformId: Long,
            val groupKey: String,
            val valueId: String,
            val expireTime: Long
    )

    /**
     * 已登记的 hotOption：GoodsHotOptionBean -> VoucherKey（按引用区分）
     */
    private val observedVouchers = IdentityHashMap<GoodsHotOptionBean, VoucherKey>()

    private var _goodsOptionSubscribe = MutableLiveData<Int>()

    /**
     * 将 hotOption 对应的 Voucher 条件应用到当前筛选：
     * - 已过期时交给 onVoucherExpired 处理
     * - 取值属于该分组的可选项且当前选择与分组一致时，直接按分组选中
     * - 否则已选中时移除，未选中时追加到该分组的条件中
     */
    fun updateVoucherCondition(data: GoodsHotOptionBean): Boolean {
        syncVoucherContext()
        /**
         * A bean that yields no key leaves the filter untouched.
         */
        val key = voucherKey(data) ?: return false
        /**
         * Applies only when the key registered for this exact bean instance equals a freshly built
         * key and is still the latest; otherwise nothing changes and false is returned.
         */
        if (observedVouchers[data] == key && isLatestVoucher(key)) {
            // An expiry time equal to the current time already counts as expired.
            if (key.expireTime <= System.currentTimeMillis()) {
                return onVoucherExpired(data)
            }
            val currentDto = mOptionParams.searchCondition?.get(key.groupKey)
            val condition = optionList?.firstOrNull { it.groupKey == key.groupKey }
            val validValueIds = condition?.searchConditionRespDTOList?.map { it.valueId } ?: emptyList()
            // Plain group selection is used only if the group is listed, the value and every
            // already-selected value belong to its options, there are no child conditions, and any
            // existing entry still matches the group defaults (orderId 0, selectType falling back
            // to 2, same displayType, groupName falling back to "").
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
                return false
            }
            // Edits a copy so the current params stay unchanged until setDropOptionMenu applies
            // the whole map.
            val conditions = mOptionParams.searchCondition?.toMutableMap() ?: LinkedHashMap()
            // Toggles the value: an already-selected value is removed, otherwise it is appended.
            if (currentDto?.conditionList?.contains(key.valueId) == true) {
                removeVoucherCondition(conditions, key)
            } else {
                // Copying the existing entry keeps earlier selections; without one, the group
                // defaults are used, or selectType 2 with an empty name if the group is unknown.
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
                voucherDto.conditionList = existingValues + key.valueId
                val displayName = data.displayName?.takeIf { it.isNotEmpty() } ?: data.name ?: ""
                // Keeps statConditionList the same length as conditionList, e.g. values [a,b] with
                // names [x] become [a,b,v] and [x,"",name].
                voucherDto.statConditionList = statNames + displayName
                conditions[key.groupKey] = voucherDto
            }
            setDropOptionMenu(conditions, false, false)
            syncVoucherExpireTimes(mOptionParams)
        }
        /**
         * Every path returns false except the expired one, which returns what onVoucherExpired
         * gives.
         */
        return false
    }

    /**
     * 通知新手引导服务：已使用过筛选功能
     */
    private fun markGoodsFilterUsed() {
        val onBoardService = ServiceLocator.getService(IOnBoardService::class.java)
        // If no onboarding service is registered, nothing is marked.
        onBoardService?.markGoodsFilterUsed(mOptionParams.gameId)
    }

    /**
     * 拉取当前类别的全部区服，并按游戏与类别缓存
     */
    private fun queryAllClientServerInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mGoodsListMenuApi.searchServer(
                    RequestParams2.newBuilder()
                            .putLong("categoryId", mOptionParams.categoryId)
                            .putInt("page", 1)
                            .putInt("pageSize", 100)
                            .build())

            // Only a successful result is handled; any other result is dropped without effect.
            when (val result = ResponseConverter.convert(response)) {
                is ResponseResult.Success -> {
                    val dataResult = result.data
                    val serverList = dataResult?.result
                    // A null list leaves both the area data and the cache untouched; e.g. game 12,
                    // category 3 is cached under "12_3_-1".
                    if (serverList != null) {
                        // 在后台处理区分大区的数据
                        areaConvert(-1L, serverList)
                        // 存下这次拉取的全量数据
                        localStorage.put("${mOptionParams.gameId}" + "_${mOptionParams.categoryId}" + "_${-1}", JSON.toJSONString(serverList))
                    }
                }
            }
        }
    }

    private fun voucherContextOf(params: GoodsListParams3): Triple<Long, Long, Long> {
        return Triple(params.gameId, params.categoryId, params.platformId)
    }

    /**
     * 切换类别
     * @param cid
     */
    fun changeCategory(cid: Long, from: String = "menu") {
        // Does nothing when no GameIndexViewModel was supplied.
        gameIndexViewModel?.selectCategory(cid, from)
    }

}
