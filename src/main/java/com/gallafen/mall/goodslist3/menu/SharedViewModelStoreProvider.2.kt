package com.gallafen.mall.goodslist3.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.gallafen.common.ext.SharedViewModelStoreOwner
import kotlin.jvm.internal.Ref

internal fun SharedViewModelStoreProvider(
    store: Ref.ObjectRef<SharedViewModelStoreOwner?>,
    thisSharedViewModels: Fragment
): () -> ViewModelStore {
    // Resolved on every call, so an owner set into the ref later is used. Otherwise the fragment's
    // own store is used.
    return { store.element?.viewModelStore ?: thisSharedViewModels.viewModelStore }
}
