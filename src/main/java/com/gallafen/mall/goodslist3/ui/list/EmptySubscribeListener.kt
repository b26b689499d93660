/*
 * Callbacks for a subscription card: opening subscription management, and subscribing or
 * unsubscribing a group at a card position.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup

interface EmptySubscribeListener {
  fun toManageSubscribe()
  fun onSubscribeClick(item: EmptySubscribeGroup, cardPosition: Int)
  fun onUnsubscribeClick(item: EmptySubscribeGroup, cardPosition: Int)
}
