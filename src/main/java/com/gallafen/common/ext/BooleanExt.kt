package com.gallafen.common.ext

/** True only for a non-null true. */
fun Boolean?.isTrue(): Boolean = this == true

/** The value, or false for null. */
fun Boolean?.orFalse(): Boolean = this ?: false

object BooleanExt {
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value.isTrue()
}
