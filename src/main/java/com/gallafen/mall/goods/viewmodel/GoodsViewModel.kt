/*
 * Fetches the report detail for a goods id and publishes it: getReportDetail launches a coroutine,
 * calls the lazily built service and posts the whole response wrapper to the private LiveData,
 * which observers read through reportDetailLiveData.
 */
package com.gallafen.mall.goods.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goods.api.GoodsAPI
import com.gallafen.mall.goods.bean.ReportDetailResult
import kotlinx.coroutines.launch
import request.RequestParams2
import response.ApiResponse

class GoodsViewModel : ViewModel() {

    private val mGoodsService by lazy { MtopServiceFactory.createService(GoodsAPI::class.java) }

    private var _reportDetailLiveData = MutableLiveData<ApiResponse<DiabloDataResult<ReportDetailResult>>>()
    val reportDetailLiveData: LiveData<ApiResponse<DiabloDataResult<ReportDetailResult>>> = _reportDetailLiveData

    fun getReportDetail(goodsId: String) {
        // This runs in viewModelScope, so a pending request is cancelled when the view model is
        // cleared, and then nothing is posted.
        viewModelScope.launch {
            val reportDetailRes = mGoodsService.getReportDetail(
                RequestParams2.builder().put("goodsId", goodsId).build()
            )
            _reportDetailLiveData.postValue(reportDetailRes)
        }
    }
}
