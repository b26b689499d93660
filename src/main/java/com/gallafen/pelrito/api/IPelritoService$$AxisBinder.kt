/*
 * Provides IPelritoService to the AxisProvider lookup: each buildAxisPoint call returns a new
 * DinamicsService, registered under the name given by getAxisPointName.
 */
package com.gallafen.pelrito.api

import com.gallafen.pelrito.DinamicsService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IPelritoService$$AxisBinder` : AxisProvider<IPelritoService> {
    override fun buildAxisPoint(providerClass: Class<IPelritoService>): IPelritoService {
        return DinamicsService()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.pelrito.DinamicsService"
    }
}
