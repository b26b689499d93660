/*
 * Returns the shared owner's ViewModelStore when the reference holds an owner, and otherwise the
 * given fragment's own store. The reference is read again on each call.
 */
package com.gallafen.mall.goodslist3.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.gallafen.common.ext.SharedViewModelStoreOwner
import kotlin.jvm.internal.Ref

class SharedViewModelStoreProvider (private val store: Ref.ObjectRef<SharedViewModelStoreOwner?>, private val thisSharedViewModels: Fragment
)
    : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return store.element?.viewModelStore ?: thisSharedViewModels.viewModelStore
    }
}
