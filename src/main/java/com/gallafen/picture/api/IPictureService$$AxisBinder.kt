/*
 * Supplies the IPictureService implementation to the AxisProvider mechanism. buildAxisPoint
 * returns a new PictureService on every call, and getAxisPointName returns the fully qualified
 * name of that same class. Both methods first hand the call to surgeon$dispatch when
 * InstrumentAPI.support accepts the shared flag and the method's id.
 */
package com.gallafen.picture.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.picture.PictureService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IPictureService$$AxisBinder` : AxisProvider<IPictureService> {
    override fun buildAxisPoint(aClass: Class<IPictureService>): IPictureService? {
        if (InstrumentAPI.support(`$surgeonFlag`,"-610269222")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-610269222", arrayOf<Any>(this, aClass)) as IPictureService?
        }

        return PictureService()
    }

    override fun getAxisPointName(): String {
        if (InstrumentAPI.support(`$surgeonFlag`,"-1983172470")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1983172470", arrayOf<Any>(this)) as String
        }
        return "com.gallafen.mall.picture.PictureService"
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
