/*
 * Declares four composite modes, Any, All, First and Last, with no behaviour of their own.
 */
package com.gallafen.mall.pagination

enum class CompositeMode {
    Any, All, First, Last
}
