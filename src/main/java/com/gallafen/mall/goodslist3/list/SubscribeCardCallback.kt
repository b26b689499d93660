/*
 * Handles the reply to a subscribe or cancel request for one empty-result subscribe card: it
 * toasts the outcome, flips the card's subscribe flag on success and redraws that card by its
 * adapter position.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.base.common.ToastUtil
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeResultDTO

class SubscribeCardCallback(
    private val item: EmptySubscribeGroup,
    private val fragment: GoodsListFragment3,
    private val cardPosition: Int
) : Function1<ResultBuilder<GoodsListSearchSubscribeResultDTO>, Unit> {
    override fun invoke(it: ResultBuilder<GoodsListSearchSubscribeResultDTO>) {
        it.onSuccess { result ->
            if (result != null && result.success == true) {
                // The message is chosen from the state before the toggle below, so true here means
                // a cancel just succeeded.
                if (item.subscribe == true) {
                    // The remaining count is limit minus subscribed size, with a missing size
                    // taken as 0, so limit 5 and size 3 shows 2.
                    ToastUtil.showShortToast(
                        "取消订阅成功(${result.subscribedSize}/${result.subscribeLimit})，" +
                                "还可订阅${result.subscribeLimit?.minus((result.subscribedSize ?: 0))}个筛选"
                    )
                } else {
                    ToastUtil.showShortToast(
                        "订阅成功(${result.subscribedSize}/${result.subscribeLimit})，" +
                                "还可订阅${result.subscribeLimit?.minus((result.subscribedSize ?: 0))}个筛选"
                    )
                }
                // An unknown state stays unknown
                item.subscribe = item.subscribe?.not()
                fragment.goodsListAdapter.notifyItemChanged(cardPosition)
            } else {
                // A null result or a false success flag leaves the card unchanged.
                if (item.subscribe == true) {
                    ToastUtil.showShortToast("当前没有订阅，请先有订阅")
                } else {
                    ToastUtil.showShortToast("当前订阅已满(2/2)，请先取消已有订阅")
                }
            }
        }
        it.onFailure { _, msg ->
            ToastUtil.showShortToast(msg.toString())
        }
    }
}
