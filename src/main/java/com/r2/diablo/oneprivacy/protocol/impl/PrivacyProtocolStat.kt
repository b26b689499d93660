/*
 * A default IPrivacyProtocolStat that only writes a debug log line for each protocol event: shown,
 * agreed, refused and detail clicked. It is open so that subclasses can send these events
 * elsewhere. PrivacyProtocolDialog calls onProtocolDetailClick on whatever stat the manager holds.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolStat
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.util.L

/**
 * 默认协议统计类
 */
open class PrivacyProtocolStat : IPrivacyProtocolStat {
    /**
     * 协议同意
     *
     * @param privacyProtocol 协议信息
     */
    override fun onAgreeProtocols(privacyProtocol: IPrivacyProtocol) {
        L.debug("PrivacyProtocolStat#onAgreeProtocols: %s", privacyProtocol.toString())
    }

    /**
     * 协议详情点击
     *
     * @param privacyProtocol 协议信息
     * @param protocolInfo 协议详情信息
     */
    override fun onProtocolDetailClick(
        privacyProtocol: IPrivacyProtocol,
        protocolInfo: ProtocolInfo
    ) {
        // Only the protocol is logged, not protocolInfo, so the line does not show which link was
        // tapped.
        L.debug("PrivacyProtocolStat#onProtocolDetailClick: %s", privacyProtocol.toString())
    }

    /**
     * 协议弹窗展示
     *
     * @param privacyProtocol 协议信息
     */
    override fun onProtocolsShown(privacyProtocol: IPrivacyProtocol) {
        L.debug("PrivacyProtocolStat#onProtocolsShown: %s", privacyProtocol.toString())
    }

    /**
     * 协议拒绝
     *
     * @param privacyProtocol 协议信息
     */
    override fun onRefuseProtocols(privacyProtocol: IPrivacyProtocol) {
        L.debug("PrivacyProtocolStat#onRefuseProtocols: %s", privacyProtocol.toString())
    }
}
