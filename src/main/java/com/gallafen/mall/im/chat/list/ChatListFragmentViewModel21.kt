/*
 * Factory that builds a fresh ChatListViewModel on every create call, ignores which modelClass was
 * requested, and casts the result to T.
 */
package com.gallafen.mall.im.chat.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.im.viewmodel.ChatListViewModel

class ChatListFragmentViewModel21 internal constructor() : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChatListViewModel() as T
    }
}
