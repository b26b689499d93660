/*
 * Extends Int with a check that is true only for exactly 1, so 0, 2 and negatives give false.
 */
package com.gallafen.mall.search.fragment

fun Int.isValueOne(): Boolean {
    return (this == 1)
}
