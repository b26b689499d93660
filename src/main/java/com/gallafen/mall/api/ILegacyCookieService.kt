/*
 * Contract for storing one cookie value under a string key.
 */
package com.gallafen.mall.api

import androidx.annotation.Keep

@Keep
interface ILegacyCookieService {
    fun setCookie(key: String, value: String)
}
