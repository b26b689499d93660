/*
 * Axis provider that binds IdCardCaptureService to IdCardCaptureServiceImpl.
 */
package com.gallafen.gcmall

import com.gallafen.gcmall.idcardcapture.IdCardCaptureServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

/**
 * Description：com.gallafen.gcmall.IdCardCaptureService 的绑定器<br/>
 */
class `IdCardCaptureService$$AxisBinder` : AxisProvider<IdCardCaptureService> {
  /**
   * Constructs a new IdCardCaptureServiceImpl on each call and ignores axisClass.
   */
  override fun buildAxisPoint(axisClass: Class<IdCardCaptureService>): IdCardCaptureService {
    return IdCardCaptureServiceImpl()
  }
  /**
   * This name mirrors the implementation's fully qualified class name and must be updated if that
   * class moves package.
   */
  override fun getAxisPointName(): String {
    return "com.gallafen.gcmall.idcardcapture.IdCardCaptureServiceImpl"
  }
}
