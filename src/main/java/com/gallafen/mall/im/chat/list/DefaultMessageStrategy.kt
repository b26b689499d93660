package com.gallafen.mall.im.chat.list

/** The converter for data types that no provider takes: the row shows as an unknown message. */
class DefaultMessageStrategy : MessageConverter<Any>
