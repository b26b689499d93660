package com.gallafen.mall.im.chat

/** The quoted reply's sender lookup: the same callback as the quoted message's. */
internal typealias ReplyUserInfoCallback = MessageUserInfoCallback
