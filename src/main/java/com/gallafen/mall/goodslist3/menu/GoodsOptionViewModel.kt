/*
 * Sends a goods-count estimate request for the current filter selection and publishes the response
 * through LiveData. Each loadGoodsEstimate call goes through a TaskDelay built with 500, which
 * onCleared cancels. The queued action builds query params from the fixed list params plus the
 * caller's query map, adds the personal-recommend flag, calls the menu API and posts the result
 * for observers of reportDetailLiveData.
 */
package com.gallafen.mall.goodslist3.menu

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import applog.Logger3
import com.gallafen.base.common.parseIntOrZero
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.api.GoodsListQueryBuilder
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsEstimate
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.gallafen.mall.utils.TaskDelay
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import kotlinx.coroutines.launch
import response.ApiResponse

class GoodsOptionViewModel(val mOptionParams: GoodsListParams3) : ViewModel() {
    private var throttle = TaskDelay(500)
    /**
     * Only this module writes the mutable holder; outside observers get the read-only
     * reportDetailLiveData view of it.
     */
    internal val _reportDetailLiveData = MutableLiveData<ApiResponse<DiabloDataResult<GoodsEstimate>>>()
    val reportDetailLiveData: LiveData<ApiResponse<DiabloDataResult<GoodsEstimate>>>
        get() = _reportDetailLiveData

    override fun onCleared() {
        super.onCleared()
        throttle.cancel()
    }

    fun loadGoodsEstimate(queryMap: Map<String, SearchConditionDTO>) {
        throttle.doAction(viewModelScope) {
            Logger3.log("GoodsOptionViewModel loadGoodsEstimate start")
            // The request runs in viewModelScope, so a call still in flight is cancelled together
            // with the ViewModel.
            viewModelScope.launch {
                Logger3.log("GoodsOptionViewModel ddddddddd")
                val params = GoodsListQueryBuilder.buildQueryParams(mOptionParams, queryMap)
                // Falls back to 1 when no switch state is available
                val personalRecommendSwitchState = if (!TextUtils.isEmpty(ServiceLocator.getService(IPrivacyManageService::class.java)?.personalRecommendSwitchState)) {
                    // The privacy service is looked up a second time here; a non-empty state
                    // string goes through parseIntOrZero.
                    ServiceLocator.getService(IPrivacyManageService::class.java)?.personalRecommendSwitchState.parseIntOrZero()
                } else {
                    1
                }
                params.put("personalRecommend", personalRecommendSwitchState)
                val resultData = MtopServiceFactory.create(GoodsListMenuApi::class.java).estimateGoodsCount(params.build())
                // postValue can be called from any thread, but several posts before the main
                // thread runs deliver only the last one.
                _reportDetailLiveData.postValue(resultData)
            }
        }
    }
}
