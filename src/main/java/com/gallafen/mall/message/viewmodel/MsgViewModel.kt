package com.gallafen.mall.message.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.GlobalContext
import app.pullup.Result2
import com.gallafen.base.common.CommonUtil
import com.gallafen.base.uikit.menu.MenuItem2
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.message.repository.BizMsgRepository
import com.gallafen.mall.message.ui.BizMessageItem
import com.gallafen.mall.utils.globalCatch
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DateUtils
import com.r2.diablo.oneprivacy.util.L
import response.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart

class MsgViewModel : ViewModel() {

    private val repository: BizMsgRepository = BizMsgRepository()

    private val _clearUnReadCountLive: MutableLiveData<ApiResponse<DiabloDataResult<Boolean?>>> by lazy {
        MutableLiveData()
    }

    private val _systemMsgListLive: MutableLiveData<List<BizMessageItem>> =
        MutableLiveData<List<BizMessageItem>>()
            .apply { value = getNewItemList() }
    private val _menuListLive: MutableLiveData<List<MenuItem2>> = MutableLiveData()
    /**
     * Written from the IO thread by requestMenuList: 3 while loading, 1 after a success, 2
     * initially and after any failure.
     */
    @Volatile
    var menuListStatus = 2

    private val _menuListStatusLiveData: MutableLiveData<Int> = MutableLiveData()

    val categoryMsgListLiveData: LiveData<List<BizMessageItem>>
        get() = _systemMsgListLive

    val clearUnreadCountLiveData: MutableLiveData<ApiResponse<DiabloDataResult<Boolean?>>>
        get() = _clearUnReadCountLive

    val menuListLiveData: MutableLiveData<List<MenuItem2>>
        get() = _menuListLive

    fun clearMsgCategoryUnreadCount() {
        viewModelScope.launch(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            val result = repository.clearUnreadCount() as ApiResponse<DiabloDataResult<Boolean?>>
            // postValue, because this runs on the IO dispatcher.
            _clearUnReadCountLive.postValue(result)
        }
    }

    fun refreshMsgCategory() {
        // setValue must be called on the main thread.
        _systemMsgListLive.value = getNewItemList()
    }

    /**
     * 获取分类消息头
     */
    private fun getNewItemList(): List<BizMessageItem> {
        val list = arrayListOf<BizMessageItem>()
        // 系统通知未开启的卡片
        if (!CommonUtil.isNotificationEnabled(GlobalContext.getInstance().application)) {
            // When system notifications are off, only the type 3 card is added and the push check
            // is skipped, so the list holds at most one card.
            list.add(0, BizMessageItem(itemType = 3))
        } else {
            // PUSH仅关闭的卡片
            val notificationSevice = ServiceLocator.getService(INotificationService::class.java)
            // A missing notification service counts as push being disabled.
            val pushEnable = notificationSevice?.isNotificationEnabled ?: false
            val pushClosedTime = GlobalContext.getInstance().storage.get(
                "key_close_notify_prompt_time", 0L
            )
            // The push-only card (type 2) shows only when app push is off and the prompt was not
            // closed today; a stored time of 0 means it was never closed.
            if (!DateUtils.isToday(pushClosedTime) && !pushEnable) {
                list.add(0, BizMessageItem(itemType = 2))
            }
        }
        return list
    }

    fun requestMenuList() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getMessageMenuList()
                .onStart {
                    menuListStatus = 3
                }
                .globalCatch { e ->
                    L.logException(e)
                    menuListStatus = 2
                }.collectLatest {
                    if (it is Result2.Success) {
                        val menus = it.value
                        _menuListLive.postValue(menus)
                        menuListStatus = 1
                    }
                    if (it is Result2.Failure) {
                        L.logException(it.throwable)
                        menuListStatus = 2
                    }
                }
        }
    }

    companion object {
        private const val TAG = "MsgViewModel"
    }
}
