/*
 * Looks up a ViewModelStore lazily: each invoke calls the owner producer again and returns that
 * owner's viewModelStore.
 */
package com.gallafen.mall.im.chat

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ChatFragmentViewModelsDefault6(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
