/*
 * ViewModel factory that builds a SubscribeGoodsOptionViewModel from the fragment's initial option
 * params after converting them with bundleToParams. A patch hook can supply the instance instead.
 */
package com.gallafen.mall.goodslist3.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.menu.SubscribeGoodsOptionViewModel

import goodsparams.bundleToParams

class GoodsListFragment3SubscribeOptionViewModelFactory internal constructor(
    private val fragment: GoodsListFragment3
) : ViewModelProvider.Factory {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val surgeon = `$surgeonFlag`
        // a registered hotfix patch takes over this call
        if (InstrumentAPI.support(surgeon, "-1643397168")) {
            return surgeon!!.`surgeon$dispatch`("-1643397168", arrayOf<Any?>(this, modelClass)) as T
        }
        // modelClass is never consulted. Each call builds a new SubscribeGoodsOptionViewModel and
        // casts it unchecked to T, so this factory fits only that class.
        return SubscribeGoodsOptionViewModel(fragment.initialOptionParams.bundleToParams()) as T
    }
}
