/*
 * Extensions that parse nullable strings to Double or Int, turning null or malformed text into
 * zero, so a real zero looks like a failure.
 */
package com.gallafen.base.common

/*
 * 以下方法专门用于处理对字符串的强类型转化，便于进行调用
 */

/**
 * 将字符串转换为Double类型的数，容错处理
 * 若解析错误，则返回0
 */
fun String?.toDoubleOrZero(): Double {
    try {
        return this?.toDouble() ?: 0.0
    } catch (e: Exception) {
    }
    return 0.0
}

/**
 * 将字符串转换为Int类型的值
 * 若解析错误，则默认返回0
 */
fun String?.toIntOrZero(): Int {
    try {
        return this?.toInt() ?: 0
    } catch (e: Exception) {
    }
    return 0
}
