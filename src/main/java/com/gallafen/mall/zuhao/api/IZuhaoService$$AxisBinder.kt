/*
 * Supplies IZuhaoService to the Axis provider. buildAxisPoint creates the instance and
 * getAxisPointName reports its class name, each after the same hook check ZuhaoServiceImpl uses.
 */
package com.gallafen.mall.zuhao.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.zuhao.ZuhaoServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IZuhaoService$$AxisBinder`: AxisProvider<IZuhaoService> {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * clazz is unused on the default path, and nothing is cached: each call returns a new
     * ZuhaoServiceImpl.
     */
    override fun buildAxisPoint(clazz: Class<IZuhaoService>?): IZuhaoService {
        return if (InstrumentAPI.support(`$surgeonFlag`, "571213411")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("571213411", arrayOf(this, clazz)) as IZuhaoService
        } else ZuhaoServiceImpl()
    }

    override fun getAxisPointName(): String {
        return if (InstrumentAPI.support(`$surgeonFlag`, "-1783140566")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1783140566", arrayOf(this)) as String
        } else "com.gallafen.mall.zuhao.ZuhaoServiceImpl"
    }
}
