/*
 * Sends a goods-subscription request built from the list filter params and the view model's
 * current condition, and reports the result to the user. The repository flow shows the loading
 * dialog when it starts and dismisses it when it ends. Results are then handled by type: a success
 * with a true flag runs the callback, shows a toast and asks the model to check notifications,
 * while any other outcome only shows a toast.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.pullup.Result2
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.utils.GoodsListParams3Converter
import com.gallafen.mall.utils.globalCatch
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Suspends until the repository flow finishes, because collectLatest returns only after the flow
 * completes.
 */
suspend fun CoroutineScope.subscribeGoods(
    params: GoodsListParams3,
    model: GoodsListViewModel3,
    sceneString: String,
    loadingDialog: LoadingDialog,
    successCallback: () -> Unit,
    context: Activity
) {
    val gameId = params.gameId
    val categoryId = params.categoryId
    val platformId = params.platformId
    val conditionId = model.currentConditionId
    val subscribeJson = GoodsListParams3Converter.toSubscribeJson(params)
    val searchCondition = JsonUtils.toJsonString(GoodsListParams3Converter.toJsonObject(params))
    val sourceUrl = GoodsListParams3Converter.toSourceUrl(params)
    // Show and dismiss run as child coroutines on Dispatchers.Main in the receiver scope, so the
    // dialog is touched on the main thread; onCompletion also runs on error or cancellation.
    model.repository.subscribe(
        gameId, categoryId, platformId,
        conditionId, subscribeJson, searchCondition, sourceUrl, sceneString
    )
        .onStart { launch(Dispatchers.Main) { loadingDialog.show() } }
        .onCompletion { launch(Dispatchers.Main) { loadingDialog.dismiss() } }
        .globalCatch {
            ToastUtils.showToastText(it.errorMessage)
        }
        .collectLatest {
            when (it) {
                is Result2.Success -> {
                    val result = it.value
                    // Any value other than true takes the failure branch.
                    when (result.success) {
                        true -> {
                            successCallback()
                            // The server message is preferred, with fixed text used when it is
                            // null.
                            ToastUtils.showToastText(result.message ?: "订阅成功")
                            // The safe cast passes null when the activity is not a
                            // FragmentActivity.
                            model.checkNotifyIsEnable(context as? FragmentActivity)
                        }
                        else -> {
                            ToastUtils.showToastText(result.message ?: "订阅失败，请重试")
                        }
                    }
                }
                is Result2.Failure -> {
                    val error = it.throwable
                    // Only a DataException supplies its own message to show; any other throwable
                    // gets fixed text.
                    when (error) {
                        is DataException -> ToastUtils.showToastText(error.errorMessage)
                        else -> {
                            ToastUtils.showToastText("订阅出错，请重试")
                        }
                    }
                }
            }
        }
}
