/*
 * Holds two mutable, nullable strings defaulting to null; @Keep retains the class.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
class SectionServer (
     var type: String? = null,
     var serverNoRange: String? = null)
