package com.gallafen.pelrito.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class DinamicViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a DinamicViewModel always comes back, so requesting any other
     * class fails at first use.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (InstrumentAPI.support(surgeonFlag, "-337257548")) return surgeonFlag!!.`surgeon$dispatch`(
            "-337257548",
            arrayOf<Any?>(this, modelClass)
        ) as T
        return DinamicViewModel() as T
    }

    companion object {
        // Hotfix hook: when a patch supports a method, the call is dispatched to it
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
