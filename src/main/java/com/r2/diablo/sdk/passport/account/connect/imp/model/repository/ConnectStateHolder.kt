/*
 * Keeps one nullable string in a singleton object, which callers read and replace through its two
 * accessors.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

internal object ConnectStateHolder {

    private var cachedValue: String? = null

    fun getCachedValue(): String? {
        return cachedValue
    }

    fun setCachedValue(value: String?) {
        cachedValue = value
    }
}
