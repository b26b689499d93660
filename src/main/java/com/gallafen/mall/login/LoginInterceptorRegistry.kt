/*
 * Keeps login interceptors in the order they were added, without duplicates, and always puts the
 * default interceptor last. Indexes 0 through count minus one therefore end in it.
 */
package com.gallafen.mall.login

import com.gallafen.mall.login.api.LoginInterceptor
import java.util.concurrent.CopyOnWriteArrayList

object LoginInterceptorRegistry {
    private val interceptors = CopyOnWriteArrayList<LoginInterceptor>()
    private val defaultInterceptor = DefaultLoginInterceptor()

    /**
     * Built anew on each read, so every getInterceptor call copies the whole list.
     */
    private val allInterceptorList: CopyOnWriteArrayList<LoginInterceptor>
        get() = CopyOnWriteArrayList<LoginInterceptor>().also {
            it.addAll(interceptors)
            it.add(defaultInterceptor)
        }

    fun addInterceptor(interceptor: LoginInterceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor)
        }
    }

    /**
     * With two interceptors added, the count is 3 and index 2 is the default one.
     */
    fun getInterceptorCount(): Int = (interceptors.size + 1)

    fun getInterceptor(index: Int): LoginInterceptor = allInterceptorList[index]
}
