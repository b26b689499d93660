/*
 * Wraps a nullable list of SplashBean entries behind a plain getter and setter.
 */
package com.gallafen.operation.splash

import androidx.annotation.Keep

@Keep
class SplashResult {
    /**
     * Null until setResult runs, and setResult may store null again.
     */
    private var result: List<SplashBean>? = null

    fun getResult(): List<SplashBean>? {
        return result
    }

    fun setResult(result: List<SplashBean>?) {
        this.result = result
    }
}
