package com.gallafen.oblevio.api

import com.gallafen.oblevio.ObleVioService
import com.r2.diablo.arch.componnent.axis.AxisProvider

/**
 * {@link IObleVioService}的Axis绑定类
 */
class `IObleVioService$$AxisBinder` : AxisProvider<IObleVioService> {

    override fun buildAxisPoint(clazz: Class<IObleVioService>?): IObleVioService {
        // Ignores clazz and builds a new ObleVioService on every call.
        return ObleVioService()
    }

    override fun getAxisPointName(): String {
        // Matches the fully qualified name of ObleVioService.
        return "com.gallafen.oblevio.ObleVioService"
    }
}
