/*
 * Registers this class as the IFastLoginService implementation; each getter builds a fresh bridge
 * handler on every call, one GFTG and one VMOS.
 */
package com.gallafen.fastlogin

import com.gallafen.fastlogin.api.IFastLoginService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@ServiceRegister(serviceInterface = IFastLoginService::class)
class FastLoginService : IFastLoginService {
    override fun getGFTGHandler(): BaseBridgeHandler {
        return GFTGBridgeHandler()
    }

    override fun getVMOSHandler(): BaseBridgeHandler {
        return VMOSBridgeHandler()
    }
}
