/*
 * A LiveEvent that carries optional, nullable GoodsListParams3 parameters to its subscribers.
 */
package com.gallafen.mall.goodslist3.bean.event

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.r2.diablo.base.eventbus.core.LiveEvent

data class PlatformIdChangedEvent(val optionParams: GoodsListParams3?) : LiveEvent
