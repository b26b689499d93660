/*
 * Binds the ICloudGameService interface to CloudGameServiceImpl for the axis provider lookup by
 * reporting the implementation's class name and building it.
 */
package com.gallafen.mall.cloudgame.api

import com.gallafen.mall.cloudgame.CloudGameServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `ICloudGameService$$AxisBinder` : AxisProvider<ICloudGameService> {
    override fun getAxisPointName(): String {
        return "com.gallafen.mall.cloudgame.CloudGameServiceImpl"
    }

    /**
     * Ignores serviceClass and returns a new CloudGameServiceImpl on each call, so nothing is
     * cached here.
     */
    override fun buildAxisPoint(serviceClass: Class<ICloudGameService>?): ICloudGameService {
        return CloudGameServiceImpl()
    }
}
