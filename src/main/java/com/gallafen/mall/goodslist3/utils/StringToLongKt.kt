/*
 * Parses the string as a Long, giving zero for any non-numeric text.
 */
package com.gallafen.mall.goodslist3.utils

fun String.toLongOrZero(): Long {
  return this.toLongOrNull() ?: 0
}
