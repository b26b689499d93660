/*
 * Tells the axis provider lookup that SellerLegacyApi implements ILegacyHttpService, both by name
 * and by building a new instance. Each method first checks InstrumentAPI.support with its own id
 * and the companion's ISurgeon. On true, it returns whatever surgeon$dispatch gives, cast to the
 * expected type.
 */
package com.gallafen.mall.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.seller.SellerLegacyApi
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `ILegacyHttpService$$AxisBinder` : AxisProvider<ILegacyHttpService> {
    override fun getAxisPointName(): String {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "555621687"
            )
        ) {
            return `$surgeonFlag`?.`surgeon$dispatch`(
                "555621687",
                arrayOf<Any>(this)
            ) as String
        }

        return "com.gallafen.mall.seller.SellerLegacyApi"
    }

    override fun buildAxisPoint(clazz: Class<ILegacyHttpService>): ILegacyHttpService {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "-1240222026"
            )
        ) {
            // The arguments are sent as an array holding the receiver first and then clazz.
            return `$surgeonFlag`?.`surgeon$dispatch`(
                "-1240222026",
                arrayOf<Any>(this, clazz)
            ) as ILegacyHttpService
        }

        return SellerLegacyApi();
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
