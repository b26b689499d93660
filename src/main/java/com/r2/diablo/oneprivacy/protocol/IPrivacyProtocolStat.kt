package com.r2.diablo.oneprivacy.protocol

/**
 * Receives the agreement dialog events: shown, agreed, refused and a protocol link clicked.
 */
interface IPrivacyProtocolStat {
    fun onProtocolsShown(privacyProtocol: IPrivacyProtocol)

    fun onAgreeProtocols(privacyProtocol: IPrivacyProtocol)

    fun onRefuseProtocols(privacyProtocol: IPrivacyProtocol)

    fun onProtocolDetailClick(privacyProtocol: IPrivacyProtocol, protocolInfo: ProtocolInfo)
}
