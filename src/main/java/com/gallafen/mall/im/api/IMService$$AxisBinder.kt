/*
 * Supplies IMService to the axis lookup by building a new IMModule on every call, ignoring the
 * class argument.
 */
package com.gallafen.mall.im.api

import com.gallafen.mall.im.IMModule
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IMService$$AxisBinder` : AxisProvider<IMService> {
    override fun buildAxisPoint(clazz: Class<IMService>?): IMService = IMModule()

    override fun getAxisPointName() = "com.gallafen.mall.im.IMModule"
}
