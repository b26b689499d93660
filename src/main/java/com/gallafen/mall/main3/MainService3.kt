/*
 * Implements IMainService3 by passing both loads to a MainViewModel3 that each service instance
 * creates and keeps. The ServiceRegister annotation ties this class to IMainService3.
 */
package com.gallafen.mall.main3

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.main.api.IMainService3
import com.gallafen.mall.main3.viewmodel.MainViewModel3
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IMainService3::class)
class MainService3: IMainService3 {
    val mainViewModel: MainViewModel3 = MainViewModel3()

    override fun loadCacheData() {
        // When the surgeon hook takes this key, it handles the call, and the early return stops
        // the view model from loading as well.
        if (InstrumentAPI.support(surgeonFlag, "-1143637368")) {
            surgeonFlag?.`surgeon$dispatch`("-1143637368", arrayOf(this))
            return
        }
        mainViewModel.loadCacheData()
    }

    override fun loadMainData() {
        if (InstrumentAPI.support(surgeonFlag, "1241204435")) {
            surgeonFlag?.`surgeon$dispatch`("1241204435", arrayOf(this))
            return
        }
        mainViewModel.loadMainData()
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
