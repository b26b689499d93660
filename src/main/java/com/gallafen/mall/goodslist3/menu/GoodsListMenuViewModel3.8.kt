package com.gallafen.mall.goodslist3.menu

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils
import executor.ThreadUtils

class GoodsListMenuViewModel3 : ViewModel() {
    public lateinit var serverList: ArrayList<ServerChildItem>
        private set
    public lateinit var otherOptionList: ArrayList<MoreMenuCategory>
        private set

    private lateinit var mOptionParams: GoodsListParams3
    private lateinit var _goodsListParams: MutableLiveData<GoodsListParams3>
    public lateinit var goodsListParams: LiveData<GoodsListParams3>
        private set

    private fun createDefaultOptionParams(): GoodsListParams3 {
        return GoodsListParams3().also {
            it.isSingleFactor = !GoodsSwitchUtils.isMainListMultipleSearchEnable
        }
    }

    //用户是否通过筛选条件发起过搜索
    private var mHasSearchByFilter = false

    private lateinit var _updateMenu: MutableLiveData<Boolean>
    public lateinit var updateMenu: LiveData<Boolean>
        private set

    /**
     * 更新主列表搜索参数
     * @param fromQuickFilter 为 true 时同步所有筛选条件
     * **/
    fun updateSearchOption(optionParams: GoodsListParams3, fromQuickFilter: Boolean, fromSwitchTab: Boolean) {
        // Only a keyword or platform change copies the keyword fields here; the quick-filter
        // branch below copies them again regardless.
        if (optionParams.keyword != mOptionParams.keyword || optionParams.platformId != mOptionParams.platformId) {
            // Marks the request as a slip and drops the trace id only when switching tabs changes
            // to a non-empty keyword outside the quick filter.
            if (fromSwitchTab && !TextUtils.isEmpty(optionParams.keyword) && optionParams.keyword != mOptionParams.keyword && !fromQuickFilter) {
                mOptionParams.fromSlip = true
                mOptionParams.traceId = null
            }
            mHasSearchByFilter = true
            mOptionParams.platformId = optionParams.platformId
            mOptionParams.queryMap = optionParams.queryMap
            mOptionParams.keywordType = optionParams.keywordType
            mOptionParams.setKeyWords(optionParams.selectedKeywords)

            // The quick filter runs its own callback at the end, so the keyword callback is
            // skipped to avoid notifying twice.
            if (!fromQuickFilter) {
                ThreadUtils.execute { onKeywordOptionChanged(this) }
            }
        }

        if (fromQuickFilter) {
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
            if (GoodsSelectionChecker.hasSelectedFilter(mOptionParams)) {
                markGoodsFilterUsed()
            }
            ThreadUtils.execute { onQuickFilterOptionChanged(this) }
        }
    }

    //更新服务器筛选信息
    fun updateServerInfo(dropOption: GoodsServerSelectInfo?) {
        mHasSearchByFilter = true

        //统计用的原服务器名称
        val optionName = mOptionParams.serverName ?: "全部客户端"
        // A null option resets the ids to 0 and clears every server list and map.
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
        if (GoodsSelectionChecker.hasSelectedServer(dropOption)) {
            markGoodsFilterUsed()
        }

        // The same mutable instance is posted each time, so observers see later field changes on
        // that object.
        _goodsListParams.postValue(mOptionParams)

        statFilterMenu("服务器", true, optionName)
    }

    /**
     * 更新服务保障配置
     */
    fun updateServiceGuaranteeOption(data: GoodsHotOptionBean) {
        // A blank group key or value id returns without changing anything.
        val optionKey = data.groupKey?.takeIf { it.isNotBlank() } ?: return
        val optionValue = data.valueId?.takeIf { it.isNotBlank() } ?: return
        // Works on a copy, so the current condition map stays unchanged until setDropOptionMenu
        // receives the new one.
        val querySearchCondition = mOptionParams.searchCondition?.toMutableMap() ?: mutableMapOf()
        val oldCondition = querySearchCondition[optionKey]
        val condition = SearchConditionDTO().apply {
            // A new group defaults to selectType 2, and an existing group keeps its own.
            selectType = oldCondition?.selectType ?: 2
            groupName = oldCondition?.groupName ?: data.displayName?.takeIf { it.isNotBlank() } ?: data.name?.takeIf { it.isNotBlank() } ?: "服务保障"
            displayType = oldCondition?.displayType ?: data.displayType.toString()
            childCondition = oldCondition?.childCondition
            orderId = oldCondition?.orderId ?: 0
        }

        val optionIdList = oldCondition?.conditionList?.toMutableList() ?: mutableListOf()
        val optionNameList = oldCondition?.statConditionList?.toMutableList() ?: mutableListOf()
        // Toggles the value. With [a, b], tapping b gives [a], and tapping c gives [a, b, c].
        val selectedIndex = optionIdList.indexOf(optionValue)
        if (selectedIndex >= 0) {
            optionIdList.removeAt(selectedIndex)
            // The name list can be shorter than the id list, so the name is removed only when the
            // index exists.
            if (selectedIndex < optionNameList.size) {
                optionNameList.removeAt(selectedIndex)
            }
        } else {
            optionIdList.add(optionValue)
            optionNameList.add(data.displayName?.takeIf { it.isNotBlank() } ?: data.name?.takeIf { it.isNotBlank() } ?: "")
        }
        condition.conditionList = optionIdList
        condition.statConditionList = optionNameList

        // A group with no ids left is removed rather than kept empty.
        if (optionIdList.isEmpty()) {
            querySearchCondition.remove(optionKey)
        } else {
            querySearchCondition[optionKey] = condition
        }

        setDropOptionMenu(querySearchCondition, false, true)
    }

    //任选 & 单选 两边按钮的 切换
    fun updateSingleFactor(isChecked: Boolean) {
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
        // A null id always clears the sort to 0. Any other id posts only when it differs from the
        // current one.
        if (sortId == null || mOptionParams.sortId != sortId) {
            mHasSearchByFilter = true
            mOptionParams.sortId = sortId ?: 0
            mOptionParams.sortName = sortName
            // Changing the sort always switches to single-factor mode.
            mOptionParams.isSingleFactor = true
            //**触发主列表搜索**
            _goodsListParams.postValue(mOptionParams)
        }
        // The stat fires even when the sort is unchanged, using the previous sort name.
        statFilterMenu("排序", true, optionName)
    }

    fun updateUnifiedConditions(
        priceCondition: Map<String, SearchConditionDTO>?,
        searchCondition: Map<String, SearchConditionDTO>?,
        newUserGuideAutoSubscribe: Boolean
    ) {
        val newPriceCondition = priceCondition?.toMutableMap() ?: mutableMapOf()
        val newSearchCondition = searchCondition?.toMutableMap() ?: mutableMapOf()
        // Compared against the old maps before they are replaced, so this line must stay above the
        // assignments.
        val conditionChange = newPriceCondition.checkOptionChange(mOptionParams.priceCondition) || newSearchCondition.checkOptionChange(mOptionParams.searchCondition)
        mOptionParams.priceCondition = newPriceCondition
        mOptionParams.searchCondition = newSearchCondition
        //新手引导自动订阅参数跟随本次列表请求传递
        mOptionParams.newUserGuideAutoSubscribe = newUserGuideAutoSubscribe

        // The menu always refreshes, but the list search only reruns when a condition changed or
        // auto-subscribe is requested.
        updateOptionTab(newSearchCondition)
        //通知筛选面板改变了
        _updateMenu.postValue(true)
        val isValid = GoodsSelectionChecker.hasSelectedCondition(newPriceCondition) || GoodsSelectionChecker.hasSelectedCondition(newSearchCondition)
        if (isValid) {
            markGoodsFilterUsed()
        }
        if (conditionChange || newUserGuideAutoSubscribe) {
            mHasSearchByFilter = true
            _goodsListParams.postValue(mOptionParams)
        }
        statFilterMenu("筛选", true, GoodsListStatUtils.buildGeneralFilter(mOptionParams.searchCondition))
    }

    companion object
}
