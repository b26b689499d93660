/*
 * Tells the axis provider lookup which class implements ILegacyCookieService and how to build it.
 * getAxisPointName returns the fully qualified name of LegacyCookieServiceImpl, and buildAxisPoint
 * returns a new LegacyCookieServiceImpl. Before that, each method passes its own string id and the
 * companion's ISurgeon to InstrumentAPI.support. When that returns true, the method returns the
 * result of surgeon$dispatch for that id instead.
 */
package com.gallafen.mall.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.serviceimpl.LegacyCookieServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `ILegacyCookieService$$AxisBinder` : AxisProvider<ILegacyCookieService> {
    override fun getAxisPointName(): String {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "-460081381"
            )
        ) {
            return `$surgeonFlag`?.`surgeon$dispatch`(
                "-460081381",
                arrayOf<Any>(this)
            ) as String
        }

        return "com.gallafen.mall.serviceimpl.LegacyCookieServiceImpl"
    }

    override fun buildAxisPoint(clazz: Class<ILegacyCookieService>): ILegacyCookieService {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "304986742"
            )
        ) {
            return `$surgeonFlag`?.`surgeon$dispatch`(
                "304986742",
                arrayOf<Any>(this, clazz)
            ) as ILegacyCookieService
        }

        // Builds a fresh instance on every call, since nothing here caches it.
        return LegacyCookieServiceImpl();
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
