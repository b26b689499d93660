/*
 * isNotEmpty defers to StringUtils2, where whitespace-only text counts as not empty.
 */
package com.gallafen.base.common

object StringUtil {
    @JvmStatic
    fun isNotEmpty(str: CharSequence?): Boolean = StringUtils2.isNotEmpty(str)
}
