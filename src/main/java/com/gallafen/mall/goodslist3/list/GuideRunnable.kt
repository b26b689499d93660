/*
 * Tells the fragment's guide coordinator the goods have loaded, skipped when it is null.
 */
package com.gallafen.mall.goodslist3.list

class GuideRunnable(
    private val fragment: GoodsListFragment3
): Runnable {
    override fun run() {
        fragment.guideCoordinator?.onGoodsLoaded()
    }
}
