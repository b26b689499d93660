/*
 * Returns a new UserCenterViewModel whatever class is requested, with an unchecked cast to T.
 */
package com.gallafen.mall.usercenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class UserCenterViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UserCenterViewModel() as T
    }
}
