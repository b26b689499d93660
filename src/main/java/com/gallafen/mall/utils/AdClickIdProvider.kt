package com.gallafen.mall.utils

/**
 * The ad channel of this install, as the launch code names it: the channel id, and the click id
 * (the jym code that came with the channel), both resolved by [ChannelResolver].
 */
object AdClickIdProvider {
    fun getChannelId(): String = ChannelResolver.getChannelId() ?: ""

    fun getClickId(): String? = ChannelResolver.getJymCode()

    fun adClickId(): String? = getClickId()
}
