/*
 * Returns the view model store of whichever owner the producer yields at the moment it is invoked.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class GameIndexFragmentStoreProvider2(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
