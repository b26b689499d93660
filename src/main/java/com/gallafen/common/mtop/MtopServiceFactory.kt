/*
 * Singleton that builds MTOP service interfaces and supplies the Mtop instance, in every shown
 * call through DiablobaseData with the fixed key "jym". The accessor properties and getInstance()
 * all return the object itself. Every one-argument create-style method forwards to createService,
 * so callers may use any of these names interchangeably.
 */
package com.gallafen.common.mtop

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopConfig2
import com.r2.diablo.base.data.DiablobaseData
import mtopsdk.mtop.intf.Mtop

object MtopServiceFactory {

    /** Callers reach the factory as MtopServiceFactory.instance, getInstance() and factory too. */
    @get:JvmName("instance")
    val instance: MtopServiceFactory
        get() = this

    @JvmStatic
    fun getInstance(): MtopServiceFactory = this

    val factory: MtopServiceFactory
        get() = this

    /**
     * This overload also takes an MtopConfig2, which is passed to createMTopInterface together
     * with the interface class.
     */
    fun <T> createService(requestAnnotations: MtopConfig2, serviceInterface: Class<T>): T {
        return DiablobaseData.getInstance().createMTopInterface("jym", requestAnnotations, serviceInterface)
    }

    fun <T> createService(serviceInterface: Class<T>): T {
        return DiablobaseData.getInstance().createMTopInterface("jym", serviceInterface)
    }

    /** The same as createService, under the names callers use. */
    fun <T> create(serviceInterface: Class<T>): T = createService(serviceInterface)

    fun <T> getService(serviceInterface: Class<T>): T = createService(serviceInterface)

    fun <T> get(serviceInterface: Class<T>): T = createService(serviceInterface)

    fun <T> createApi(serviceInterface: Class<T>): T = createService(serviceInterface)

    fun <T> getMtopService(serviceInterface: Class<T>): T = createService(serviceInterface)

    /**
     * getMtop() delegates here, and both fetch the Mtop with the same key the services use.
     */
    fun getMtop2() : Mtop{
        return DiablobaseData.getInstance().getMtop("jym")
    }

    fun getMtop(): Mtop = getMtop2()

}
