/*
 * Fetches fresh hot options for one list component on the IO dispatcher, then applies them only if
 * the request is still current. A failure other than cancellation is logged and treated as no
 * result. Before applying, staleness checks compare the user, the component's content, list
 * membership and the query parameters against the values captured at request time. The fresh data
 * is merged into the existing tips object, voucher options are republished, and observers are
 * notified on both success and failure.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.library.base.util.JsonUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import logging.AppLog

internal class RefreshHotOptionsJob(
    private val requestUid: String,
    private val component: GoodsDeliverComponent,
    private val currentTips: GoodsSearchTipsResult,
    private val viewModel: GoodsListViewModel3,
    private val paramsSnapshot: JSONObject,
    private val params: GoodsListParams3,
    private val requestContext: Triple<Long, Long, Long>
) {
    suspend fun run(scope: CoroutineScope) {
        val refreshedOptions = try {
            withContext(Dispatchers.IO) {
                viewModel.refreshedHotOptions(paramsSnapshot)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.log("GameIndexTag refreshHotOptions failed: ${e.javaClass.simpleName}")
            null
        }
        // Identity checks (===) treat a replaced but equal object as stale. Params are compared by
        // serializing the current value to JSON and comparing it with the snapshot.
        if (!scope.isActive ||
            UserLoginHelper.uid != requestUid ||
            component.content !== currentTips ||
            viewModel._goodsListLiveData.value?.any { it === component } != true ||
            JSON.parseObject(JsonUtils.toJsonString(viewModel._params.value)) != paramsSnapshot
        ) {
            return
        }
        // When the preparer returns true, page 1 is reloaded and the fetched options are dropped.
        if (viewModel.voucherRequestPreparer?.invoke(viewModel._params.value, false) == true) {
            viewModel.loadGoodsListPage(1)
            return
        }

        if (refreshedOptions == null) {
            //请求失败 更新失效热词 并触发更新 血流组件不更新
            viewModel.filterExpiredVouchers(currentTips)
        } else {
            // 热词置为单行处理，并把新数据更新到血流数据中
            refreshedOptions.second.apply refreshed@{
                // Forces single-line layout on the new tips and on every category before they are
                // copied; singFactor falls back to true when params has no value.
                lines = 1
                hotCategoryConditionDTOList?.forEach{
                    it.lines = 1
                }
                filterLowQuality?.singFactor = params.isSingleFactor ?: true
                viewModel.refreshHotWordSelected(this, params)
                viewModel.filterExpiredVouchers(this)
                // Fields are copied into the existing tips object so that component.content keeps
                // the instance the staleness check compares against.
                currentTips.apply {
                    hotCategoryConditionTitle = this@refreshed.hotCategoryConditionTitle
                    hotCategoryConditionDTOList = this@refreshed.hotCategoryConditionDTOList
                    activityConditionList = this@refreshed.activityConditionList
                    filterLowQuality = this@refreshed.filterLowQuality
                    lines = 1
                    this.track = this@refreshed.track
                }
                component.data = refreshedOptions.first
                // An absent category list is published as an empty list.
                viewModel._voucherOptions.value = requestContext to (currentTips.hotCategoryConditionDTOList ?: listOf())
            }
        }
        // 刷新成功或者失败都发出这个通知，用于有需要的地方更新
        viewModel._hotOptionsChanged.value = currentTips
        if (refreshedOptions != null) {
            // The completion hook runs only after a successful refresh, on the IO dispatcher.
            withContext(Dispatchers.IO) {
                viewModel.refreshHotOptionsDone()
            }
        }
    }
}
