/*
 * Factory that creates a new ChatListViewModel on every request, whatever class is asked for.
 */
package com.gallafen.mall.im.chat.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.mall.im.viewmodel.ChatListViewModel

class ChatListViewModelFactory(): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast to T is unchecked, so a mismatched modelClass fails only where the caller uses
        // the result.
        return ChatListViewModel() as T;
    }
}
