package com.gallafen.developers.api

import com.gallafen.developers.DevelopersService
import com.r2.diablo.arch.componnent.axis.AxisProvider

/**
 * Axis provider that binds IDevelopersService to DevelopersService.
 */
class `IDevelopersService$$AxisBinder` : AxisProvider<IDevelopersService> {
    override fun getAxisPointName(): String {
        return "com.gallafen.developers.DevelopersService"
    }

    override fun buildAxisPoint(clazz: Class<IDevelopersService>): IDevelopersService {
        return DevelopersService()
    }
}
