/*
 * Binds ILoginService to LoginServiceImpl for axis lookup; buildAxisPoint ignores axisClass and
 * builds a new instance on each call.
 */
package com.gallafen.mall.login.api

import com.gallafen.mall.login.LoginServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `ILoginService$$AxisBinder`: AxisProvider<ILoginService> {
    override fun getAxisPointName(): String {
        return "com.gallafen.mall.login.LoginServiceImpl"
    }

    override fun buildAxisPoint(axisClass: Class<ILoginService>?): ILoginService {
        return LoginServiceImpl()
    }
}
