/*
 * Supplies a new ChatListViewModelFactory each time it is invoked; no instance is cached.
 */
package com.gallafen.mall.im.chat.list

import androidx.lifecycle.ViewModelProvider

object ChatListViewModelFactoryProvider: () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ChatListViewModelFactory()
    }
}
