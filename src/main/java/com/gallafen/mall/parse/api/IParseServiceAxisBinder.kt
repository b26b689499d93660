/*
 * Binds IParseService to ParseService for the axis provider framework.
 */
package com.gallafen.mall.parse.api

import com.gallafen.mall.parse.ParseService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IParseService$$AxisBinder` : AxisProvider<IParseService> {

    /**
     * Ignores the class argument and returns a new ParseService on every call.
     */
    override fun buildAxisPoint(c: Class<IParseService>): IParseService {
        return ParseService()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.mall.parse.ParseService"
    }
}
