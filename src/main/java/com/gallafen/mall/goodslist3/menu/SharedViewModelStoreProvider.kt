/*
 * Supplies a ViewModelStore on demand: the shared owner's store when the Ref holds one, otherwise
 * the fragment's own. The Ref is read on every call, not at construction.
 */
package com.gallafen.mall.goodslist3.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.gallafen.common.ext.SharedViewModelStoreOwner
import kotlin.jvm.internal.Ref

class SharedViewModelStoreProvider(
    private val store: Ref.ObjectRef<SharedViewModelStoreOwner?>,
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return store.element?.viewModelStore ?: fragment.viewModelStore
    }
}
