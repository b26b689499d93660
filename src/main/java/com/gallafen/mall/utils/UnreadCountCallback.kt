package com.gallafen.mall.utils

import com.gallafen.mall.message.badge.MessageBadgeChecker

/** The badge checker the action bars hand to BadgeCountManager: the message settings decide. */
typealias UnreadCountCallback = MessageBadgeChecker
