package com.gallafen.common.ext

/** The value, or 0 for null. */
val Long?.orZero: Long
    get() = this ?: 0L
