package com.gallafen.mall.search.fragment

/**
 * True only for exactly 1; zero, negatives and any other value give false.
 */
fun Int.isOne(): Boolean {
    return this == 1
}
