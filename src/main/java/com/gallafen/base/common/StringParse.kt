/*
 * Lenient number parsing: null or unparseable text, such as "3.5" read as an Int, yields zero.
 */
package com.gallafen.base.common

fun String?.parseDoubleOrZero(): Double {
    return try {
        this?.toDouble() ?: 0.0
    } catch (e: Exception) {
        0.0
    }
}

fun String?.parseIntOrZero(): Int {
    return try {
        this?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
}
