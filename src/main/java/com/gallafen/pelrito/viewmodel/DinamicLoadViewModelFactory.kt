package com.gallafen.pelrito.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class DinamicLoadViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a DinamicLoadViewModel always comes back, so callers must request
     * that class or the unchecked cast fails at first use.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (InstrumentAPI.support(surgeonFlag, "1984212974")) return surgeonFlag!!.`surgeon$dispatch`(
            "1984212974",
            arrayOf<Any?>(this, modelClass)
        ) as T
        return DinamicLoadViewModel() as T
    }

    companion object {
        // Hotfix hook: when a patch supports a method, the call is dispatched to it
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
