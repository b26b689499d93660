/*
 * Generic wrapper holding one nullable result value of any type.
 */
package com.gallafen.mall.bean

import androidx.annotation.Keep

@Keep
class ResResult<T> {

    var result: T? = null
}
