package com.gallafen.mall.main3.bean.event

import com.r2.diablo.base.eventbus.core.LiveEvent

/**
 * @desc   :主界面 可见性变化的Event
 */
class MainVisibleEvent(val visible: Boolean) : LiveEvent
