/*
 * Returns the shared owner's store if the ref holds one at call time, otherwise the fragment's own
 * view model store.
 */
package com.gallafen.mall.goodslist3.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.gallafen.common.ext.SharedViewModelStoreOwner
import kotlin.jvm.internal.Ref

class SharedViewModelStoreProvider(private val store: Ref.ObjectRef<SharedViewModelStoreOwner?>, private val fragment: Fragment) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return store.element?.viewModelStore ?: fragment.viewModelStore
    }
}
