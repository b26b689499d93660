/*
 * Loads the members of one chat dialog and filters them before they are shown. fetchUserList marks
 * loading, queries the dialog user list on the IO dispatcher with the target id sent as "cid", and
 * converts the response. It posts the filtered result, or an empty list when the call fails,
 * throws an Exception, or returns no result. loading is posted false once the try block ends
 * either way.
 */
package com.gallafen.mall.im.dialog.userinfolist

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.UserInfoDTO
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.RequestParams2

class UserInfoListViewModel : ViewModel() {
    private val _userList = MutableLiveData<List<UserInfoDTO>>()
    val userList: LiveData<List<UserInfoDTO>> = _userList

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * Keeps active users, and adds offline "kf" accounts with an empty workNo only when no active
     * user has a "kf" uid. It then drops the logged-in user and nulls isRead on the input objects
     * themselves. Example: active "kf1" plus inactive "kf2" gives only "kf1", because hasKefu is
     * true.
     */
    private fun filterUserList(users: List<UserInfoDTO>?): List<UserInfoDTO> {
        if (users.isNullOrEmpty()) return emptyList()

        var onlineUsers = users.filter { it.isActive == true }

        // When no active customer-service account is present, fall back to those without a work number
        val hasKefu = onlineUsers.any { it.uid?.startsWith("kf") == true }
        if (!hasKefu) {
            val offlineKefu = users.filter {
                TextUtils.isEmpty(it.workNo) && it.uid?.startsWith("kf") == true
            }
            onlineUsers = onlineUsers + offlineKefu
        }

        return onlineUsers
            .filter { it.uid != UserLoginHelper.uid }
            .onEach { it.isRead = null }
    }

    fun fetchUserList(targetId: String?) {
        // Assigned with value rather than postValue, so this method must be called on the main
        // thread.
        _loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {

                val mtopRequest = MtopServiceFactory.getService(IMChatAPI::class.java)
                val params = RequestParams2.createBuilder().put("cid", targetId).build()
                val mtopResult = mtopRequest.getDialogUserInfoList(params)

                val convert = ResponseConverter.convert(mtopResult)

                if(convert.isSuccess()) {
                    val data = convert.data
                    // A null data or a null result both end in an empty list.
                    data?.result?.let {
                        _userList.postValue(filterUserList(it))
                    } ?: _userList.postValue(emptyList())

                } else {
                    _userList.postValue(emptyList())
                }

            } catch (e: Exception) {
                _userList.postValue(emptyList())
            }
            _loading.postValue(false)
        }
    }
}
