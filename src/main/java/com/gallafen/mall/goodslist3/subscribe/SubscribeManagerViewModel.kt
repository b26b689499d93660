/*
 * Runs the subscription management screen: it loads paged price-trend subscriptions, changes an
 * item's push settings and deletes subscriptions through SubscribeManagerRepository flows. Each
 * call starts a coroutine in viewModelScope, hands errors thrown by the flow to the globalCatch
 * handler, then collects Result2 values and turns them into LiveData posts or toasts. The update
 * and delete calls show a LoadingDialog on the current activity while their flow runs. Their
 * LiveData emits the adapter position that was passed in, so the screen can refresh or remove just
 * that row.
 */
package com.gallafen.mall.goodslist3.subscribe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendSubscribeItem
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.utils.globalCatch
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.ToastUtils
import AppLog.Logger3
import app.pullup.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class SubscribeManagerViewModel : ViewModel() {
    companion object {
        private const val TAG = "SubscribeManagerViewModel"
    }

    private val repository = SubscribeManagerRepository()

    /**
     * Carries either the loaded page or an error code and message, so one observer handles both
     * outcomes of requestRemoteData.
     */
    private val _subscribeLiveData = MutableLiveData<ResponseResult<PaginationData<GoodsPriceTrendSubscribeItem>?>>()
    val subscribeLiveData: LiveData<ResponseResult<PaginationData<GoodsPriceTrendSubscribeItem>?>> = _subscribeLiveData

    /**
     * Posted only when a response has non-empty tips, so tips from an earlier page stay on screen
     * otherwise.
     */
    private val _topTipsLiveData = MutableLiveData<List<String>>()
    val topTipsLiveData: LiveData<List<String>> = _topTipsLiveData

    private val _updateConfigPositionLiveData = MutableLiveData<Int>()
    val updateConfigPositionLiveData: LiveData<Int> = _updateConfigPositionLiveData

    private val _deleteSubscribePositionLiveData = MutableLiveData<Int>()
    val deleteSubscribePositionLiveData: LiveData<Int> = _deleteSubscribePositionLiveData

    /**
     * 获取订阅管理数据
     */
    fun requestRemoteData(page: Int) {
        viewModelScope.launch {
            // Thrown errors become an Error post, so the screen leaves its loading state just as
            // it does for a Result2.Failure.
            val flow = repository.getSubscribeList(page).globalCatch { e ->
                Logger3.error("$TAG requestRemoteData error: ${e.message}")
                _subscribeLiveData.postValue(ResponseResult.Error(e.errorCode, e.errorMessage))
            }
            flow.collectLatest {
                if (it is Result2.Success) {
                    val subscribeBean = it.value
                    // Page number and hasNextPage come from the response, not from the requested
                    // page argument. Null contents become an empty list, so observers never
                    // receive null contents.
                    _subscribeLiveData.postValue(ResponseResult.Success(PaginationData(page = subscribeBean.page, hasNextPage = subscribeBean.hasNextPage, contents = subscribeBean.contents.orEmpty())))
                    val topTips = subscribeBean.topTips
                    if (!topTips.isNullOrEmpty()) {
                        _topTipsLiveData.postValue(subscribeBean.topTips)
                    }
                }
                if (it is Result2.Failure) {
                    val e = it.throwable
                    if (e is DataException) {
                        _subscribeLiveData.postValue(ResponseResult.Error(e.errorCode, e.errorMessage))
                    } else {
                        // Failures that are not DataException get the code "-1" and the
                        // throwable's own message.
                        _subscribeLiveData.postValue(ResponseResult.Error("-1", e.message))
                    }
                }
            }
        }
    }

    /**
     * 更新周期配置
     */
    fun updateSubscribePushConfig(cycleSetting: Boolean, gapDays: Int, timePeriod: Int, pushStatus: Boolean, item: GoodsPriceTrendSubscribeItem, position: Int) {
        // The dialog is bound to whichever activity is current when the call is made, not when the
        // request finishes.
        val activity = GundamxFramework.getInstance().environment.currentActivity
        val loadingDialog = LoadingDialog(activity)
        viewModelScope.launch(Dispatchers.IO) {
            val flow = repository.updateSubscribePushConfig(gapDays, timePeriod, pushStatus, item).onStart {
                // onStart runs on the IO dispatcher, so showing the dialog is launched on Main in
                // the enclosing coroutine scope.
                launch(Dispatchers.Main) {
                    loadingDialog.show()
                }
            }.onCompletion {
                launch(Dispatchers.Main) {
                    loadingDialog.dismiss()
                }
            }.globalCatch { e ->
                Logger3.error("$TAG updateSubscribePushConfig error: ${e.errorMessage}")
                // A server message takes priority; otherwise the fallback text is picked by
                // cycleSetting first, then by pushStatus.
                ToastUtils.showToastText(e.errorMessage ?: if (cycleSetting) "设置失败" else if (pushStatus) "开启订阅失败" else "停止订阅失败")
            }
            flow.collectLatest {
                if (it is Result2.Success) {
                    // A false value means the request completed but the change was rejected, so
                    // local data is left untouched.
                    if (it.value) {
                        val pushStatusInt = if (pushStatus) 1 else 0
                        // 修改本地数据
                        item.pushConfig?.let { pushConfig ->
                            pushConfig.gapDays = gapDays
                            pushConfig.timePeriod = timePeriod
                            pushConfig.pushStatus = pushStatusInt
                        }
                        // The success text checks cycleSetting first, so a cycle change reports
                        // success even when pushStatus is also set.
                        val toastText = if (cycleSetting) {
                             "设置成功"
                        } else if (pushStatusInt == 1) {
                            "已开启订阅"
                        } else {
                            "已停止订阅"
                        }
                        ToastUtils.showToastText(toastText)
                        // The observer uses this position to redraw only the row whose settings
                        // changed.
                        _updateConfigPositionLiveData.postValue(position)
                    } else {
                        ToastUtils.showToastText("操作失败，请重试")
                    }
                }
                if (it is Result2.Failure) {
                    Logger3.error("$TAG updateSubscribePushConfig error: ${it.throwable.message}")
                    ToastUtils.showToastText("操作失败，请重试")
                }
            }
        }
    }

    fun deleteSubscribe(item: GoodsPriceTrendSubscribeItem, position: Int) {
        val activity = GundamxFramework.getInstance().environment.currentActivity
        val loadingDialog = LoadingDialog(activity)
        viewModelScope.launch(Dispatchers.IO) {
            val flow = repository.deleteSubscribe(item).onStart {
                launch(Dispatchers.Main) {
                    loadingDialog.show()
                } }.onCompletion {
                launch(Dispatchers.Main) {
                    loadingDialog.dismiss()
                }
            }.globalCatch { e ->
                ToastUtils.showToastText(e.errorMessage)
                loadingDialog.dismiss()
            }
            flow.collectLatest {
                if (it is Result2.Success) {
                    // The position is posted before the toast, so the observer can drop the row
                    // from the list at once.
                    _deleteSubscribePositionLiveData.postValue(position)
                    ToastUtils.showToastText("删除订阅成功")
                }
                if (it is Result2.Failure) {
                    val e = it.throwable
                    // A DataException carries a message from the server, which is shown as is;
                    // other errors get a generic retry message.
                    if (e is DataException) {
                        ToastUtils.showToastText(e.errorMessage)
                    } else {
                        ToastUtils.showToastText("删除订阅失败，请稍后重试")
                    }
                    Logger3.error("$TAG deleteSubscribe error: ${e.message}")
                }
            }
        }
    }
}
