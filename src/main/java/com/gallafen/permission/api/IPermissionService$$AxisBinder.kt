/*
 * Supplies the IPermissionService implementation to the AxisProvider mechanism. buildAxisPoint
 * creates a new PermissionService on every call, and getAxisPointName reports that class's fully
 * qualified name. Each method first asks InstrumentAPI whether the shared flag supports its id. If
 * it does, surgeon$dispatch handles the call and its result is returned instead.
 */
package com.gallafen.permission.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.permission.PermissionService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IPermissionService$$AxisBinder` : AxisProvider<IPermissionService> {
    override fun buildAxisPoint(c: Class<IPermissionService>): IPermissionService? {
        if (InstrumentAPI.support(`$surgeonFlag`,"826706454")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("826706454", arrayOf<Any>(this, c)) as IPermissionService?
        }

        return PermissionService()
    }

    override fun getAxisPointName(): String {
        if (InstrumentAPI.support(`$surgeonFlag`,"809717118")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("809717118", arrayOf<Any>(this)) as String
        }
        return "com.gallafen.permission.PermissionService"
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
