/*
 * Binds IShareService to its ShareService implementation and reports that class's qualified name
 * as the point name.
 */
package com.gallafen.share.api

import com.gallafen.mall.share.ShareService
import com.r2.diablo.arch.componnent.axis.AxisProvider

// Looked up by name by the axis framework
class `IShareService$$AxisBinder` : AxisProvider<IShareService> {

    override fun buildAxisPoint(aClass: Class<IShareService>): IShareService {
        // Creates a fresh instance on each call.
        return ShareService()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.mall.share.ShareService"
    }
}
