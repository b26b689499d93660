/*
 * A nullable holder for a ProtocolInfo list; @Keep stops code shrinkers from removing or renaming
 * it.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import androidx.annotation.Keep
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import java.util.LinkedList

/**
 * 协议列表
 */
@Keep
class ProtocolList {
    var protocolInfoList: LinkedList<ProtocolInfo>? = null
}
