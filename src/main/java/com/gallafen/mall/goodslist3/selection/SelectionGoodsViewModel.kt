/*
 * Keeps the platform filter in the shared params: construction derives platformId from selectId,
 * and each switchOS call moves it one step through a cycle and reports the new label to the
 * callback.
 */
package com.gallafen.mall.goodslist3.selection

import androidx.lifecycle.ViewModel
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import AppLog.Logger3

class SelectionGoodsViewModel(var mOptionParams: GoodsListParams3 = GoodsListParams3()) :
    ViewModel() {

    init {
        // selectId looks like "<prefix>-<platformId>h"; take the platform part
        val split = mOptionParams.selectId?.split("-")
        val size = split?.size ?: 0
        if (size > 1) {
            try {
                // For "x-2h" the part "2h" becomes 2; a non-numeric part throws, is logged, and
                // leaves platformId as it was.
                mOptionParams.platformId =
                    split?.get(1)?.replace("h", "")?.toLong() ?: 0L
            } catch (e: Exception) {
                Logger3.error(e)
            }
        }

    }

    fun switchOS(callback: (String) -> Unit): Boolean {
        if (mOptionParams.platformId == 0L){
            mOptionParams.platformId = 1
        }
        // Net cycle: 0 or 1 goes to 2, 2 goes to 3, and 3 or any other value wraps to 0.
        when (mOptionParams.platformId + 1) {
            2L -> {
                mOptionParams.platformId = 2
                callback("安卓")
            }
            3L -> {
                mOptionParams.platformId = 3
                callback("苹果")
            }
            else -> {
                mOptionParams.platformId = 0
                callback("全部")
            }

        }
        return false
    }
}
