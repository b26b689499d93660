/*
 * Callback that receives the chosen drop option of type T; callers that omit the flags report a
 * non-default, counted choice.
 */
package com.gallafen.mall.goodslist3.menu

interface DropOptionCallback<T> {
    fun onDropOptionSelected(
        dropOption: T,
        isDefault: Boolean = false,
        needStat: Boolean = true
    )
}
