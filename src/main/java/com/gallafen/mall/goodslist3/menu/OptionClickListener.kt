/*
 * Callback for a chosen option, which may be null; needStat defaults to true.
 */
package com.gallafen.mall.goodslist3.menu

// 默认筛选的点击和手动筛选点击回调都是同一个，通过 isDefault 判断是不是默认选中
interface OptionClickListener<T> {
    fun onClick(dropOption: T?, isDefault: Boolean = false, needStat: Boolean = true)
}
