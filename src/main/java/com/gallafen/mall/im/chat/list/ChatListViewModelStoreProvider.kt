/*
 * Resolves the ViewModelStore lazily by running the owner producer on every invocation and reading
 * that owner's store.
 */
package com.gallafen.mall.im.chat.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ChatListViewModelStoreProvider(val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
