/*
 * Registers the ID-card capture web bridge plugin under JymWvIdCardCapture.NAME, through a service
 * found by its annotation, so web pages can call its actions.
 */
package com.gallafen.gcmall.idcardcapture

import android.taobao.windvane.jsbridge.WVPluginManager
import com.gallafen.gcmall.IdCardCaptureService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import AppLog.Logger

@ServiceRegister(serviceInterface = IdCardCaptureService::class)
class IdCardCaptureServiceImpl: IdCardCaptureService {

    override fun registerWVPlugin() {
        Logger.log("IdCardCaptureService registerWVPlugin")
        WVPluginManager.registerPlugin(JymWvIdCardCapture.NAME, JymWvIdCardCapture::class.java)
    }
}
