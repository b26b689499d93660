package com.norrirel.superlaunch.task

import com.taobao.orange.ICandidateCompare

/**
 * Compares the app's channel id with the channel that a remote config is meant for.
 */
class ChannelComPare : ICandidateCompare {
    override fun match(clientValue: String?, serverValue: String?): Boolean =
        clientValue != null && clientValue == serverValue
}
