/*
 * Supplies the ViewModelStore for shared view models. It prefers the store of a
 * SharedViewModelStoreOwner held in a mutable Ref, and falls back to the fragment's own store when
 * the Ref is empty or reports no store.
 */
package com.gallafen.mall.goodslist3.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.ext.SharedViewModelStoreOwner

import kotlin.jvm.internal.Ref

class GoodsListFragment3TabStateViewStoreProvider(
    private val store: Ref.ObjectRef<*>,
    private val thisSharedViewModels: Fragment
) : () -> ViewModelStore {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun invoke(): ViewModelStore {
        val surgeon = `$surgeonFlag`
        // a registered hotfix patch takes over this call
        if (InstrumentAPI.support(surgeon, "2132448835")) {
            return surgeon!!.`surgeon$dispatch`("2132448835", arrayOf<Any?>(this)) as ViewModelStore
        }
        // The Ref is read on every call, so an owner set after construction is picked up. The cast
        // throws if the Ref holds some other type.
        val viewModelStoreOwner = store.element as SharedViewModelStoreOwner?
        if (viewModelStoreOwner != null) {
            val it: ViewModelStore? = viewModelStoreOwner.viewModelStore
            if (it != null) {
                return it
            }
        }
        return thisSharedViewModels.viewModelStore
    }
}
