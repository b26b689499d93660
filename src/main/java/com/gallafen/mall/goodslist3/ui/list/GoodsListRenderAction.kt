/*
 * Applies one page of goods-search results to the list view model when invoked, with page 1
 * replacing the shown state and later pages appending items or only adding to it. Most incoming
 * values arrive through Ref holders that are read at call time, so whatever was written into them
 * before invocation is what gets applied. The list, flags and tracking fields are copied into the
 * view model's LiveData and properties in a fixed order, and page 1 also saves the query
 * parameters in the background.
 */
package com.gallafen.mall.goodslist3.ui.list

import androidx.lifecycle.viewModelScope
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.operation.api.FloatBallBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Implements () -> Unit so the whole render step can be passed on and run later as a plain
 * callback.
 */
internal class GoodsListRenderAction(
    private val viewModel: GoodsListViewModel3,
    private val page: Int,
    private val goodsListResult: GoodsSearchDeliverResult,
    private val voucherRequestContext: Triple<Long, Long, Long>,
    private val nextVoucherItems: Ref.ObjectRef<List<GoodsHotOptionBean>>,
    private val priceTrendSubscribeData: GoodsDeliverComponent?,
    private val searchConditionId: String,
    private val nextFeedbackEntrance: Ref.ObjectRef<FloatBallBean?>,
    private val nextAbTestId: Ref.ObjectRef<String?>,
    private val nextExperimentId: Ref.ObjectRef<String?>,
    private val nextListState: Ref.IntRef,
    private val nextExcludeFilterLessGoods: Ref.ObjectRef<String?>,
    private val nextSelectGameId: Ref.LongRef,
    private val nextLoadRecommendGoods: Ref.BooleanRef,
    private val nextRecItemIndexStart: Ref.IntRef,
    private val nextSourceItems: Ref.ObjectRef<List<GoodsDeliverComponent>>,
    private val params: GoodsListParams3
) : () -> Unit {
    override fun invoke() {
        // Only page 1 of a subscribe-enabled list publishes the full result, stops any pending
        // hot-option refresh and pairs the voucher context with the new voucher items.
        if (viewModel.enableConditionSubscribe && page == 1) {
            viewModel._goodsSearchDeliverResultLiveData.value = goodsListResult
            viewModel.cancelHotOptionsRefresh()
            viewModel._voucherOptions.value = voucherRequestContext to nextVoucherItems.element
        }
        //判断是否有价格趋势订阅组件
        if (page == 1) {
            // On page 1 the flag is reset to whether the component exists, while later pages can
            // only turn it on; for example, page 1 without it gives false and page 2 with it gives
            // true.
            viewModel._hasPriceTrendLiveData.value = priceTrendSubscribeData != null
        } else if (priceTrendSubscribeData != null) {
            viewModel._hasPriceTrendLiveData.value = true
        }
        viewModel.currentConditionId = searchConditionId
        //商品反馈入口
        if (page == 1) {
            // Page 1 replaces the entrance even with null, while later pages only fill it while it
            // is still empty, so an entrance already shown is kept.
            viewModel._feedbackEntranceLiveData.setValue(nextFeedbackEntrance.element)
        } else if (viewModel._feedbackEntranceLiveData.getValue() == null && nextFeedbackEntrance.element != null) {
            viewModel._feedbackEntranceLiveData.setValue(nextFeedbackEntrance.element)
        }
        viewModel.mAbTestId = nextAbTestId.element
        viewModel.mExperimentId = nextExperimentId.element
        viewModel.currentListState = nextListState.element
        viewModel.mExcludeFilterLessGoods = nextExcludeFilterLessGoods.element
        viewModel.mSelectGameId = nextSelectGameId.element
        viewModel.loadRecommendGoods = nextLoadRecommendGoods.element
        viewModel.setMRecItemIndexStart(nextRecItemIndexStart.element)

        if (page == 1) {
            // Page 1 starts from a fresh mutable copy. Later pages append in place when the
            // current value is a MutableList, or else to a new ArrayList holding only the new
            // items. Setting the same instance again makes observers see the change, and an empty
            // later page leaves the list untouched.
            viewModel._goodsListLiveData.value = nextSourceItems.element.toMutableList()
        } else if (nextSourceItems.element.isNotEmpty()) {
            ((viewModel._goodsListLiveData.value as? MutableList<GoodsDeliverComponent?>) ?: ArrayList()).apply {
                addAll(nextSourceItems.element)
                viewModel._goodsListLiveData.value = this
            }
        }
        if (page == 1) {
            // Only page 1 saves the query, and it does so on the IO dispatcher off the main
            // thread.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.saveLastQueryParams(params)
            }
        }
    }
}
