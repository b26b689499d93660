/*
 * Opens goods detail for the stored item and position only when the result bundle has pic_click
 * set to true; a null bundle does nothing.
 */
package com.gallafen.mall.goodslist3.list

import android.os.Bundle
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

class ClickPicResultListener(private val parent: ViewholderItemCallbackImpl, private val item: GoodsListBean, private val position: Int) : IResultListener() {
    override fun onResult(resultData: Bundle?) {
        if (resultData?.getBoolean("pic_click") == true) {
            parent.gotoGoodsDetail(item, position)
        }
    }
}
