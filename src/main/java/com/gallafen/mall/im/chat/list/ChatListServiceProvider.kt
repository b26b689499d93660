package com.gallafen.mall.im.chat.list

import com.gallafen.gcmall.imsdk.export.ServiceRegistry
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMService
import com.r2.diablo.arch.componnent.axis.AxisManager

object ChatListServiceProvider : () -> ServiceRegistry? {
    override fun invoke(): ServiceRegistry? {
        // Yields null when the registered IMService is not an IMModule or any link is null.
        val module = AxisManager.getAxis(IMService::class.java) as? IMModule
        return module?.loginManager?.serviceManager
    }
}
