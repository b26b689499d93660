package com.gallafen.mall.goods.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class GoodsViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a GoodsViewModel always comes back, so requesting any other class
     * fails at first use.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (InstrumentAPI.support(surgeonFlag, "322949818")) return surgeonFlag!!.`surgeon$dispatch`(
            "322949818",
            arrayOf<Any?>(this, modelClass)
        ) as T
        return GoodsViewModel() as T
    }

    companion object {
        // Hotfix hook: when a patch supports a method, the call is dispatched to it
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
