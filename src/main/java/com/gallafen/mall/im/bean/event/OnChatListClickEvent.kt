/*
 * Marker event type implementing LiveEvent; it carries no data of its own.
 */
package com.gallafen.mall.im.bean.event

import com.r2.diablo.base.eventbus.core.LiveEvent

class OnChatListClickEvent : LiveEvent
