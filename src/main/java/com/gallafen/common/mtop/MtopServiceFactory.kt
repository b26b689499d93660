package com.gallafen.common.mtop

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.ApiRequest
import com.r2.diablo.base.data.DiablobaseData
import mtopsdk.mtop.intf.Mtop

/**
 * Every service and the Mtop instance use the same "jym" key, so the key must change in all three
 * places together.
 */
object MtopServiceFactory {

    fun <T> createService(requestAnnotations: ApiRequest, serviceInterface: Class<T>): T {
        return DiablobaseData.getInstance().createMTopInterface("jym", requestAnnotations, serviceInterface)
    }

    fun <T> createService(serviceInterface: Class<T>): T {
        return DiablobaseData.getInstance().createMTopInterface("jym", serviceInterface)
    }

    fun getMtop2() : Mtop{
        return DiablobaseData.getInstance().getMtop("jym")
    }

}
