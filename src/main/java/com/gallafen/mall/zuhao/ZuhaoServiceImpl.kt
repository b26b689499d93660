/*
 * Implements IZuhaoService and registers it through @ServiceRegister. Each method first asks
 * InstrumentAPI whether `$surgeonFlag` takes its id; if so, the call and its arguments go there,
 * and otherwise the local default runs.
 */
package com.gallafen.mall.zuhao

import androidx.lifecycle.LifecycleOwner
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.zuhao.api.IZuhaoService
import com.gallafen.mall.zuhao.jsbridge.ZuhaoBridgeHandler
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import dorrilio.DorriLioStarter

@ServiceRegister(serviceInterface = IZuhaoService::class)
class ZuhaoServiceImpl: IZuhaoService {

    companion object {
        /**
         * Lives in the companion, so every instance shares one hook; the `!!` below throws if
         * support() passes while this is null.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun getZuhaoBridgeHandler(): BaseBridgeHandler {
        // A hooked result is cast to BaseBridgeHandler, so a wrong type throws ClassCastException;
        // the default path builds a new ZuhaoBridgeHandler on every call.
        return if (InstrumentAPI.support(`$surgeonFlag`, "1439014677")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1439014677", arrayOf(this)) as BaseBridgeHandler
        } else ZuhaoBridgeHandler()
    }

    override fun startDorriLio(lifecycleOwner: LifecycleOwner, bizOrderId: String?) {
        // The receiver comes first in the array, then the parameters in declaration order.
        if (InstrumentAPI.support(`$surgeonFlag`, "-1615043017")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1615043017",
                arrayOf(
                    this,
                    lifecycleOwner,
                    bizOrderId
                )
            )
            // Returning here keeps DorriLioStarter from also running after the hook.
            return
        }
        // bizOrderId is passed on unchanged, null included.
        DorriLioStarter.start(lifecycleOwner, bizOrderId)
    }

}
