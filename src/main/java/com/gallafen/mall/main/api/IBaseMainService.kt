/*
 * Declares the main-page contract for loading cached and fresh data. getService resolves it
 * through AxisManager by looking up IMainService3, so callers get that registered implementation
 * typed as the base interface.
 */
package com.gallafen.mall.main.api

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.componnent.axis.AxisManager

@Keep
interface IBaseMainService {
    /**
     * 加载缓存
     */
    fun loadCacheData()

    /**
     * 加载主页数据
     */
    fun loadMainData()

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        // Unless the surgeon hook supports this key and supplies the result, returns AxisManager's
        // instance for IMainService3.
        fun getService(): IBaseMainService {
            return if (InstrumentAPI.support(
                    surgeonFlag,
                    "-762712852"
                )
            ) {
                surgeonFlag?.`surgeon$dispatch`(
                    "-762712852",
                    arrayOf(this)
                ) as IBaseMainService
            } else AxisManager.getAxis(IMainService3::class.java)
        }
    }
}
