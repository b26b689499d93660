/*
 * Holds one page of a paged list result; isLast is true once page reaches or passes num.
 */
package com.gallafen.base.net.bean

import java.io.Serializable

class ListBean<T> : Serializable {

    var num = 0
    var page = 0
    var pageData: List<T>? = null

    val isLast: Boolean
        get() = page >= num
}
