package com.r2.diablo.oneprivacy.protocol

import android.app.Activity

/**
 * Shows the text of one protocol, opened from a link in an agreement dialog.
 */
interface IPrivacyProtocolDetail {
    fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo)
}
