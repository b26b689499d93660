/*
 * Looks up the IM service through AxisManager and returns its login manager's ServiceManager. The
 * result is null if the registered service is not an IMModule or any link in the chain is null.
 */
package com.gallafen.mall.im.chat.list

import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMService
import com.r2.diablo.arch.componnent.axis.AxisManager

object ChatListServiceProvider : () -> ServiceManager? {
    override fun invoke(): ServiceManager? {
        val module = AxisManager.getAxis(IMService::class.java) as? IMModule
        return module?.loginManager?.serviceManager
    }
}
