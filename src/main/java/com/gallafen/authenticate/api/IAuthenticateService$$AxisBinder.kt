/*
 * Supplies IAuthenticateService to the axis provider: getAxisPointName returns the implementing
 * class's name, and buildAxisPoint ignores clazz and returns a new AuthenticateService on every
 * call.
 */
package com.gallafen.authenticate.api

import com.gallafen.authenticate.AuthenticateService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IAuthenticateService$$AxisBinder` : AxisProvider<IAuthenticateService> {
    override fun getAxisPointName(): String {
        return "com.gallafen.authenticate.AuthenticateService"
    }

    override fun buildAxisPoint(clazz: Class<IAuthenticateService>?): IAuthenticateService {
        return AuthenticateService()
    }
}
