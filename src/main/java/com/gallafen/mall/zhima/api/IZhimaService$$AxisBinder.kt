/*
 * Binds IZhimaService to ZhimaServiceImpl for AxisProvider lookup, reporting that class's name.
 */
package com.gallafen.mall.zhima.api

import com.gallafen.mall.zhima.ZhimaServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IZhimaService$$AxisBinder`: AxisProvider<IZhimaService> {
    /**
     * Ignores clazz and constructs a new ZhimaServiceImpl on each call.
     */
    override fun buildAxisPoint(clazz: Class<IZhimaService>): IZhimaService {
        return ZhimaServiceImpl()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.mall.zhima.ZhimaServiceImpl";
    }
}
