/*
 * Declares one setup call, registerWVPlugin, which takes no arguments and returns nothing.
 */
package com.gallafen.gcmall

import androidx.annotation.Keep

/**
 * Description：身份证拍照服务<br/>
 */
@Keep
interface IdCardCaptureService  {
  fun registerWVPlugin()
}
