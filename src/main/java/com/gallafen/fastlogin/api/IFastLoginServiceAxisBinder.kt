/*
 * Axis provider that binds the IFastLoginService interface to the FastLoginService implementation.
 */
package com.gallafen.fastlogin.api

import com.gallafen.fastlogin.FastLoginService
import com.r2.diablo.arch.componnent.axis.AxisProvider

/**
 * Description：com.gallafen.fastlogin.api.IFastLoginService 的绑定器<br/>
 */
class `IFastLoginService$$AxisBinder` : AxisProvider<IFastLoginService> {
  /**
   * Creates a new FastLoginService on every call and ignores the axisClass argument.
   */
  override fun buildAxisPoint(axisClass: Class<IFastLoginService>): IFastLoginService {
    return FastLoginService()
  }
  /**
   * This name matches the implementation's fully qualified class name, so it must change if that
   * class is moved.
   */
  override fun getAxisPointName(): String {
    return "com.gallafen.fastlogin.FastLoginService"
  }
}
