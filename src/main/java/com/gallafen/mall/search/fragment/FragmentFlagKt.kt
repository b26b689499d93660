package com.gallafen.mall.search.fragment

/**
 * True only for exactly 1; zero, negatives and any other value give false.
 */
fun Int.isOne(): Boolean {
    return this == 1
}

/** The first page of results is page 1. */
fun isFirstPage(page: Int): Boolean = page.isOne()
