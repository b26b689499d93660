package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO
import com.gallafen.mall.goodslist3.menu.bean.DropOption
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.bean.NewUserGoodsListConfig
import com.gallafen.mall.goodslist3.menu.bean.QueryServerResponse
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import response.ApiResponse
import thread.ThreadUtils

class GoodsListMenuViewModel3 : ViewModel() {
    /**
     * Volatile so a flag set on one thread is seen on others without locking.
     */
    @Volatile
    var priceOptionConfigLoaded = false
    var priceOptionConfig: SearchCondition? = null
    @Volatile
    var newUserGuideConfigLoaded = false

    var optionList: MutableList<SearchCondition>? = null
    var conditionSetList: List<ConditionSetRespDTO>? = null
    var mOptionParams: GoodsListParams3 = GoodsListParams3()
    var mHasSearchByFilter = false
    var feedbackUrl: String? = null
    var searchConditionStyle: Int? = null

    /**
     * Exposed as LiveData but built as MutableLiveData, so writers in this class must cast to post
     * values.
     */
    val serverClientLiveData: LiveData<GoodsClientBean> = MutableLiveData()
    val queryServerInfo: LiveData<QueryServerResponse> = MutableLiveData()
    val optionTab: LiveData<DropOption> = MutableLiveData()
    val sortLiveData: LiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>>>> = MutableLiveData()
    val priceOptionLiveData: LiveData<ApiResponse<DiabloDataResult<SearchCondition>>> = MutableLiveData()
    var recommendConditionList: List<RecommendCondition> = emptyList()
    val newUserGuideConfig: LiveData<NewUserGoodsListConfig?> = MutableLiveData()
    val priceOptionConfigReady: LiveData<Boolean> = MutableLiveData()
    var showConditionNavigation: Boolean? = null

    val serverSearchResponse: LiveData<MutableList<GoodsServerBean>> = MutableLiveData()

    val goodsListParams: LiveData<GoodsListParams3> = MutableLiveData()

    private var _subscribeGroup = MutableLiveData<EmptySubscribeGroup>()
    val subscribeGroup: LiveData<EmptySubscribeGroup> = _subscribeGroup
    /**
     * postValue lets any thread call this. Several calls before the main thread runs may deliver
     * only the last group.
     */
    fun updateSubscribeStatus(emptySubscribeGroup: EmptySubscribeGroup) {
        _subscribeGroup.postValue(emptySubscribeGroup)
    }
    var filterParams = MutableLiveData<GoodsListParams3>()
    val updateMenu: LiveData<Boolean> = MutableLiveData()
    val goodsOptionSubscribe: LiveData<Int> = MutableLiveData()

    /**
     * Runs later through ThreadUtils.post, so the check reads optionTab as it stands then. With no
     * tab or no dropTabs, nothing is posted.
     */
    fun gotoTabGoodsOptionFragment(position: Int) {
        ThreadUtils.post {
            val tab = optionTab.value ?: return@post
            val tabList = tab.dropTabs ?: return@post
            // A position at or beyond the tab count is dropped, so observers never get an index
            // past the tab list.
            if (tabList.size <= position) {
                return@post
            }

            // Tells observers which option tab to open
            (goodsOptionSubscribe as MutableLiveData<Int>).postValue(position)
        }
    }

    /**
     * False for both a null and an empty selectId.
     */
    fun isSelectList(): Boolean {
        return !mOptionParams.selectId.isNullOrEmpty()
    }

    /**
     * Data class equality uses expireTime too, so the same group and value with another expiry is
     * a different key.
     */
    data class VoucherKey(
        val groupKey: String,
        val valueId: String,
        val expireTime: Long
    )

    class LoadingStatus {
        var success: Boolean = false
        var loading: Boolean = false
        var empty: Boolean = false
        var error: Boolean = false
        var refreshing: Boolean = false
    }

    companion object {

    }
}
