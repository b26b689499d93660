/*
 * Null counts as empty and blank in every check, and both join forms funnel into the Iterator one.
 */
package com.gallafen.base.common

/**
 * Null-safe string checks and joining.
 */
object StringUtils2 {
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(str: CharSequence?): Boolean = !str.isNullOrEmpty()

    @JvmStatic
    fun isBlank(str: CharSequence?): Boolean = str.isNullOrBlank()

    @JvmStatic
    fun join(items: Iterator<*>?, separator: String): String {
        val sb = StringBuilder()
        // The separator check looks at the text built so far, so leading empty items add none: "",
        // "a", "b" joined by "," gives "a,b"; null items print as "null".
        items?.forEach {
            if (sb.isNotEmpty()) sb.append(separator)
            sb.append(it)
        }
        return sb.toString()
    }

    @JvmStatic
    fun join(items: Iterable<*>?, separator: String): String = join(items?.iterator(), separator)
}
