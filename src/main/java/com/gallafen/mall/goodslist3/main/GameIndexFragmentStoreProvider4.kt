/*
 * Resolves the owner lazily through the producer on each call and hands back that owner's view
 * model store.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class GameIndexFragmentStoreProvider4(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
