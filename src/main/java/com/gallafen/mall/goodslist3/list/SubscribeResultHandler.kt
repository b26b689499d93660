/*
 * Applies a subscribe or cancel result to an empty-result card. On success it toasts, flips the
 * card's flag and redraws the card. On failure it only toasts. The server message is preferred,
 * with a fixed fallback text for each case.
 */
package com.gallafen.mall.goodslist3.list

import app.activity.ActivityChecker
import com.gallafen.base.common.ToastUtils
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeResultDTO

class SubscribeResultHandler(
    private val item: EmptySubscribeGroup,
    private val fragment: GoodsListFragment3,
    private val cardPosition: Int
) : Function1<GoodsListSearchSubscribeResultDTO?, Unit> {
    override fun invoke(dto: GoodsListSearchSubscribeResultDTO?) {
        // item.subscribe still holds the state from before the request, so it tells which action
        // just ran.
        if (dto?.success == true) {
            if (item.subscribe == true) {
                ToastUtils.showToastText(dto?.message ?: "取消订阅成功")
            } else {
                ToastUtils.showToastText(dto?.message ?: "订阅成功")
                // Only after a new subscription with a live activity does the view model check
                // whether notifications are enabled.
                if (ActivityChecker.isAlive(fragment.activity)) {
                    fragment.goodsListViewModel.checkNotifyIsEnable(fragment.activity)
                }
            }
            // An unknown state stays unknown
            item.subscribe = item.subscribe?.not()
            // cardPosition must still point to this card for the redraw to show the new flag.
            fragment.goodsListAdapter.notifyItemChanged(cardPosition)
        } else {
            if (item.subscribe == true) {
                ToastUtils.showToastText(dto?.message ?: "当前没有订阅，请先有订阅")
            } else {
                ToastUtils.showToastText(dto?.message ?: "当前订阅已满(2/2)，请先取消已有订阅")
            }
        }
    }
}
