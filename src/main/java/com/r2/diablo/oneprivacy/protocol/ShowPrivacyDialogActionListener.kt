/*
 * Wraps an optional caller listener for the main privacy dialog. On either button, it releases the
 * dialog helper, clears isShowing, records the choice in PrivacyProtocolManager and
 * PrivacyAppState, and reports it to the optional protocolStat. Only after all of that does it
 * forward the call to the caller's listener, so the caller sees the updated state.
 */
package com.r2.diablo.oneprivacy.protocol

import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.PrivacyAppState

internal class ShowPrivacyDialogActionListener(
    private val privacyProtocol: IPrivacyProtocol,
    private val dialogActionListener: IPrivacyDialog.OnDialogActionListener?
) : IPrivacyDialog.OnDialogActionListener {
    override fun onCancel() {
        PrivacyDialogHelper.release(null)
        privacyProtocol.isShowing = false
        PrivacyProtocolManager.getInstance().disagreeProtocol()
        OnePrivacyManager.get().cancelAgreePrivacy()
        // With browsing enabled, a refusal puts the scene into browse state and shows a refusal
        // toast; otherwise the scene is activated.
        if (privacyProtocol.isEnableBrowsingType) {
            PrivacyAppState.browse(privacyProtocol.appScene)
            ToastUtils.showToastRes(PrivacyStrings.refuseTip)
        } else {
            PrivacyAppState.activate(privacyProtocol.appScene)
        }
        // The stat hook is optional, and a null value skips reporting.
        PrivacyProtocolManager.getInstance().protocolStat
            ?.onRefuseProtocols(privacyProtocol)
        dialogActionListener?.onCancel()
    }

    override fun onConfirm() {
        PrivacyDialogHelper.release(null)
        privacyProtocol.isShowing = false
        // The agreed mark is set before the manager and app state record agreement.
        PrivacyDialogHelper.markAgreed(true)
        PrivacyProtocolManager.getInstance().agreeProtocol()
        PrivacyAppState.agreePrivacy(privacyProtocol.appScene)
        PrivacyProtocolManager.getInstance().protocolStat
            ?.onAgreeProtocols(privacyProtocol)
        dialogActionListener?.onConfirm()
    }
}
