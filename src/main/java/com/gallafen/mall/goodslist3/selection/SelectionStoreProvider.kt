/*
 * Supplies a ViewModelStore: the shared owner's store if the reference holds one at call time,
 * else the fragment's own store.
 */
package com.gallafen.mall.goodslist3.selection

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.gallafen.common.ext.SharedViewModelStoreOwner
import kotlin.jvm.internal.Ref

class SelectionStoreProvider(
    private val store: Ref.ObjectRef<SharedViewModelStoreOwner?>,
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke() = store.element?.viewModelStore ?: fragment.viewModelStore
}
