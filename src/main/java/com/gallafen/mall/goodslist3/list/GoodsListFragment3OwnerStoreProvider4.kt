/*
 * Supplies a ViewModelStore on demand by calling the owner producer each time and returning that
 * owner's store.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class GoodsListFragment3OwnerStoreProvider4(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
