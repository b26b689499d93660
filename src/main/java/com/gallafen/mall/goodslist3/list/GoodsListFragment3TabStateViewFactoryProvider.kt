/*
 * Supplies a ViewModelProvider.Factory on demand. It returns the factory given at construction, or
 * a NewInstanceFactory when that factory was null.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModelProvider

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class GoodsListFragment3TabStateViewFactoryProvider(
    private val factory: ViewModelProvider.Factory?
) : () -> ViewModelProvider.Factory {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun invoke(): ViewModelProvider.Factory {
        val surgeon = `$surgeonFlag`
        // a registered hotfix patch takes over this call
        if (InstrumentAPI.support(surgeon, "2002204796")) {
            return surgeon!!.`surgeon$dispatch`("2002204796", arrayOf<Any?>(this)) as ViewModelProvider.Factory
        }
        val factory = this.factory
        // The fallback is created fresh on each call and builds view models through their
        // no-argument constructors.
        return factory ?: ViewModelProvider.NewInstanceFactory()
    }
}
