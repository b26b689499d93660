/*
 * Callback that forwards each invocation to the fragment's updateLastDisplayDate.
 */
package com.gallafen.mall.goodslist3.list

class UpdateLastDisplayDateAction(private val fragment: GoodsListFragment3) : () -> Unit {

    override fun invoke(): Unit = fragment.updateLastDisplayDate()
}
