/*
 * Resolves the store lazily: the owner producer runs on every call, and that owner's current store
 * is returned.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
