package com.gallafen.mall.goodslist3.bean.event

import com.r2.diablo.base.eventbus.core.LiveEvent

/**
 * @desc : 客户端、服务器筛选条件重置事件
 **/
class ClientServerFilterResetEvent( val type: Int? = null) : LiveEvent
