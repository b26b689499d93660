/*
 * Runs the chain of privacy consent dialogs for an IPrivacyProtocol: the main privacy dialog, a
 * browsing-exit dialog and an upgrade dialog. Each public show method sets currentProtocol, marks
 * the protocol as showing and reports the show to the stats hook. It then wraps the caller's
 * listener in one that, on a final answer, clears both, records agreement or refusal in
 * PrivacyProtocolManager and OnePrivacyConfig, and forwards to the caller. Refusing the main or
 * upgrade dialog first passes through optional follow-up dialogs that move appScene with next()
 * and last(). A main or browsing-exit agreement sets hasShownThisLaunch, which makes the upgrade
 * flow confirm at once for the rest of the launch.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import android.app.Dialog
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.oneprivacy.OnePrivacyConfig
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.protocol.IPrivacyDialog.OnDialogActionListener
import com.r2.diablo.oneprivacy.util.L

/**
 * As a Kotlin object, its two fields hold one value for the whole process, and every dialog
 * callback below reads or writes that shared value.
 */
object PrivacyDialogHelper {

    // Set once a privacy dialog was agreed to in this launch; the upgrade dialog then waits for the next launch.
    var hasShownThisLaunch = false
        private set

    // The protocol whose dialog, or a follow-up of it, waits for an answer.
    var currentProtocol: IPrivacyProtocol? = null
        private set

    /** Forgets the protocol whose dialog was answered; null forgets whichever one it was. */
    fun release(privacyProtocol: IPrivacyProtocol?) {
        // Equality is checked against the current value, so release(A) while currentProtocol is B
        // leaves B in place.
        if (privacyProtocol == null || privacyProtocol == currentProtocol) {
            currentProtocol = null
        }
    }

    /** Records that a privacy dialog was agreed to in this launch. */
    fun markAgreed(agreed: Boolean) {
        hasShownThisLaunch = agreed
    }

    /**
     * Second step after the main dialog is refused; the listener is the main flow's wrapper, so
     * its onCancel records the final refusal.
     */
    private fun showPrivacyAskAgain(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: OnDialogActionListener
    ) {
        // Without an ask-again dialog, the first refusal is final.
        if (privacyProtocol.getAskAgainDialog() == null) {
            dialogActionListener.onCancel()
            return
        }
        // Advanced before showing, so a refusal saved further down the chain carries the advanced
        // scene.
        privacyProtocol.appScene = privacyProtocol.appScene.next()

        privacyProtocol.getAskAgainDialog()?.show(activity, object : OnDialogActionListener {
            override fun onConfirm() {
                // Undoes the next() above before reopening the main dialog, which marks the
                // protocol shown again and resets currentProtocol.
                privacyProtocol.appScene = privacyProtocol.appScene.last()
                showPrivacyDialog(activity, privacyProtocol, dialogActionListener)
            }

            override fun onCancel() {
                showPrivacyAskThree(activity, privacyProtocol, dialogActionListener)
            }
        })
    }

    /**
     * Last follow-up: a missing dialog or a cancel here ends the chain with the main flow's
     * refusal.
     */
    private fun showPrivacyAskThree(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: OnDialogActionListener
    ) {
        if (privacyProtocol.getAskThreeDialog() == null) {
            dialogActionListener.onCancel()
            return
        }
        privacyProtocol.appScene = privacyProtocol.appScene.next()
        privacyProtocol.getAskThreeDialog()?.show(activity, object : OnDialogActionListener {
            override fun onConfirm() {
                privacyProtocol.appScene = privacyProtocol.appScene.next()
                showPrivacyDialog(activity, privacyProtocol, dialogActionListener)
            }

            override fun onCancel() {
                dialogActionListener.onCancel()
            }
        })
    }

    /**
     * Loops with the upgrade dialog until one of them gives an answer. Each pass applies next() on
     * showing and last() on confirming, so appScene returns to where it started. For example,
     * cancel upgrade, confirm ask-again, cancel upgrade, confirm ask-again, confirm upgrade leaves
     * one step forward and one back per round.
     */
    private fun showPrivacyUpgradeAskAgain(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: OnDialogActionListener
    ) {
        if (privacyProtocol.getPrivacyUpgradeAskAgainDialog() == null) {
            dialogActionListener.onCancel()
            return
        }
        privacyProtocol.appScene = privacyProtocol.appScene.next()
        privacyProtocol.getPrivacyUpgradeAskAgainDialog()?.show(activity, object : OnDialogActionListener {
            override fun onConfirm() {
                // This shows the upgrade dialog again, with the upgrade actionListener as its
                // listener.
                privacyProtocol.appScene = privacyProtocol.appScene.last()
                privacyProtocol.getPrivacyUpgradeDialog()?.show(activity, object : OnDialogActionListener {
                    override fun onConfirm() {
                        dialogActionListener.onConfirm()
                    }

                    override fun onCancel() {
                        showPrivacyUpgradeAskAgain(activity, privacyProtocol, dialogActionListener)
                    }
                })
            }

            override fun onCancel() {
                dialogActionListener.onCancel()
            }
        })
    }

    /**
     * If OnePrivacyConfig.isPrivacy() is already true, the agreement is saved under the current
     * scene and confirmed without any dialog.
     */
    fun showBrowsingExitDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: OnDialogActionListener?
    ) {
        if (OnePrivacyConfig.isPrivacy()) {
            OnePrivacyConfig.savePrivacyAgreed(privacyProtocol.appScene)
            dialogActionListener?.onConfirm()
            return
        }
        currentProtocol = privacyProtocol
        val actionListener = object : OnDialogActionListener {
            override fun onConfirm() {
                currentProtocol = null
                hasShownThisLaunch = true
                privacyProtocol.isShowing = false
                PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(privacyProtocol)
                PrivacyProtocolManager.getInstance().agreeProtocol()
                OnePrivacyConfig.savePrivacyAgreed(privacyProtocol.appScene)
                dialogActionListener?.onConfirm()
            }

            // Refusal here goes straight to a browsing refusal; unlike the main dialog, no
            // ask-again chain follows.
            override fun onCancel() {
                currentProtocol = null
                privacyProtocol.isShowing = false
                PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(privacyProtocol)
                OnePrivacyConfig.saveBrowsingRefused(privacyProtocol.appScene)
                dialogActionListener?.onCancel()
            }
        }
        privacyProtocol.getBrowsingExitDialog()?.show(activity, actionListener)
        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(privacyProtocol)
    }

    fun showPrivacyDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: OnDialogActionListener?
    ) {
        // Upgrade scenes are handled by showPrivacyUpgradeDialog, and this path returns without
        // calling the listener.
        if (privacyProtocol.appScene.isUpgrade) {
            return
        }
        // An existing agreement confirms at once without showing anything.
        if (PrivacyProtocolManager.getInstance().hasAgreedProtocol()) {
            dialogActionListener?.onConfirm()
            return
        }
        // After an earlier show and refusal, a protocol that allows browsing and a config already
        // in browsing mode cancel at once. Any other combination falls through and shows the
        // dialog again.
        if (PrivacyProtocolManager.getInstance().hasShownProtocols
            && PrivacyProtocolManager.getInstance().hasDisagreedProtocol()
            && privacyProtocol.isEnableBrowsingType
        ) {
            if (OnePrivacyConfig.isBrowsing()) {
                dialogActionListener?.onCancel()
                return
            }
        }
        currentProtocol = privacyProtocol
        val actionListener = object : OnDialogActionListener {
            override fun onConfirm() {
                currentProtocol = null
                privacyProtocol.isShowing = false
                hasShownThisLaunch = true
                PrivacyProtocolManager.getInstance().agreeProtocol()
                OnePrivacyConfig.savePrivacyAgreed(privacyProtocol.appScene)
                PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(privacyProtocol)
                dialogActionListener?.onConfirm()
            }

            // Reached only when the follow-up chain ends in a cancel, not on the main dialog's
            // first cancel.
            override fun onCancel() {
                currentProtocol = null
                privacyProtocol.isShowing = false
                PrivacyProtocolManager.getInstance().disagreeProtocol()
                OnePrivacyManager.get().cancelAgreePrivacy()
                // Protocols that allow browsing save the refusal as browsing and show a tip; the
                // others save it as a plain privacy refusal.
                if (privacyProtocol.isEnableBrowsingType) {
                    OnePrivacyConfig.saveBrowsingRefused(privacyProtocol.appScene)
                    ToastUtils.showToastRes(PrivacyStrings.refuseTip)
                } else {
                    OnePrivacyConfig.savePrivacyRefused(privacyProtocol.appScene)
                }
                PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(privacyProtocol)
                dialogActionListener?.onCancel()
            }
        }

        // The main dialog's own cancel is routed to the ask-again chain, while its confirm goes
        // straight to the agreement wrapper.
        privacyProtocol.getPrivacyDialog()?.show(activity, object : OnDialogActionListener {
            override fun onConfirm() {
                actionListener.onConfirm()
            }

            override fun onCancel() {
                showPrivacyAskAgain(activity, privacyProtocol, actionListener)
            }
        })
        // Sets the hasShownProtocols flag that the browsing check above reads on later calls.
        PrivacyProtocolManager.getInstance().markProtocolShown()
        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(privacyProtocol)
    }

    /**
     * Returns the shown Dialog so the caller can hold it, or null when skipped or when the
     * protocol has no upgrade dialog.
     */
    fun showPrivacyUpgradeDialog(
        activity: Activity,
        privacyProtocol: IPrivacyProtocol,
        dialogActionListener: OnDialogActionListener?
    ): Dialog? {
        // An agreement earlier in this launch confirms the upgrade at once; the dialog waits for
        // the next launch.
        if (hasShownThisLaunch) {
            L.warn("本次启动已展示过隐私政策，下次启动才展示隐私政策更新弹窗")
            dialogActionListener?.onConfirm()
            return null
        }

        currentProtocol = privacyProtocol
        val actionListener = object : OnDialogActionListener {
            override fun onConfirm() {
                privacyProtocol.isShowing = false
                currentProtocol = null
                // Stamps an agree time for each license name; unlike the main flow, nothing is
                // saved in OnePrivacyConfig and hasShownThisLaunch is left unchanged.
                for (licenseInfo in privacyProtocol.getLicenseUrls()!!) {
                    PrivacyProtocolManager.getInstance().setAgreeTime(licenseInfo.name)
                }
                PrivacyProtocolManager.getInstance().agreeProtocol()
                PrivacyProtocolManager.getInstance().protocolStat?.onAgreeProtocols(privacyProtocol)
                dialogActionListener?.onConfirm()
            }

            // Upgrade refusal is only reported to the stats hook and the caller; no refusal is
            // stored.
            override fun onCancel() {
                privacyProtocol.isShowing = false
                currentProtocol = null
                PrivacyProtocolManager.getInstance().protocolStat?.onRefuseProtocols(privacyProtocol)
                dialogActionListener?.onCancel()
            }
        }

        val dialog =
            privacyProtocol.getPrivacyUpgradeDialog()?.show(activity, object : OnDialogActionListener {
                override fun onConfirm() {
                    actionListener.onConfirm()
                }

                override fun onCancel() {
                    // Refusal first goes to the upgrade ask-again loop, which ends in this
                    // actionListener's confirm or cancel.
                    showPrivacyUpgradeAskAgain(activity, privacyProtocol, actionListener)
                }
            })
        privacyProtocol.isShowing = true
        PrivacyProtocolManager.getInstance().protocolStat?.onProtocolsShown(privacyProtocol)

        return dialog
    }
}
