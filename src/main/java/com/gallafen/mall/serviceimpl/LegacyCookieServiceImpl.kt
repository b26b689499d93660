/*
 * Implements ILegacyCookieService by passing each key and value unchanged to
 * CookieUtil.setWebCookies, along with the application taken from the AppContextHolder instance.
 */
package com.gallafen.mall.serviceimpl

import com.gallafen.mall.api.ILegacyCookieService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import app.network2.CookieUtil
import vg.AppContextHolder

/**
 * Registers this class under the ILegacyCookieService interface.
 */
@ServiceRegister(serviceInterface = ILegacyCookieService::class)
class LegacyCookieServiceImpl : ILegacyCookieService {
    override fun setCookie(key: String, value: String) {
        CookieUtil.setWebCookies(AppContextHolder.getInstance().application, key, value)
    }
}
