/*
 * Default IPrivacyProtocol for one AppScene. It holds the protocol URL list, an optional flavor
 * and a showing flag, and hands out dialogs that receive this instance. Browsing mode is off, and
 * the browsing, account and upgrade-ask-again dialogs are null. The upgrade dialog is the same
 * kind as the normal privacy dialog.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.ProtocolStringIds
import java.util.LinkedList

/**
 * 隐私协议默认实现
 */
open class PrivacyProtocol(override var appScene: AppScene): IPrivacyProtocol {

    override val isEnableBrowsingType: Boolean = false

    private var flavor: String? = null

    /**
     * This list is returned directly by getLicenseUrls, so callers that modify it change this
     * protocol's state.
     */
    private val licenseUrls: LinkedList<ProtocolInfo> = LinkedList<ProtocolInfo>()

    override fun getPrivacyDialogTheme(): Int = ProtocolStringIds.PRIVACY_DIALOG_THEME

    override fun getLicenseUrls(): LinkedList<ProtocolInfo> = licenseUrls

    /**
     * This is a plain mutable flag; nothing in this class sets it, so it is left to callers or
     * dialogs.
     */
    override var isShowing: Boolean = false

    /**
     * The given elements are copied into this instance's own list, so later changes to
     * protocolInfoList are not seen here.
     */
    constructor(appScene: AppScene, protocolInfoList: LinkedList<ProtocolInfo>) : this(appScene) {
        licenseUrls.addAll(protocolInfoList)
    }

    open fun setFlavor(flavor: String?) {
        this.flavor = flavor
    }

    override fun getPrivacyProtocolDetail(): IPrivacyProtocolDetail {
        return PrivacyProtocolDetail()
    }

    override fun getPrivacyDialog(): IPrivacyProtocolDialog {
        // A new dialog is built on every call.
        return PrivacyProtocolDialog(this)
    }

    override fun getPrivacyUpgradeDialog(): IPrivacyProtocolDialog? {
        // Upgrades reuse the first-time dialog, producing a separate new instance each time.
        return getPrivacyDialog()
    }

    override fun getPrivacyUpgradeAskAgainDialog(): IPrivacyProtocolDialog? {
        return null
    }

    override fun getBrowsingPrivacyDialog(): IPrivacyProtocolDialog? {
        return null
    }

    override fun getAskAgainDialog(): IPrivacyProtocolDialog? {
        return PrivacyProtocolAskAgainDialog(this)

    }

    override fun getAskThreeDialog(): IPrivacyProtocolDialog? {
        return PrivacyProtocolAskThreeDialog(this)
    }

    override fun getAccountPrivacyDialog(): IPrivacyProtocolDialog? {
        return null
    }

    override fun getBrowsingExitDialog(): IPrivacyProtocolDialog? {
        return null
    }

    override fun getFlavor(): String? {
        return flavor
    }

    override fun toString(): String {
        return "PrivacyProtocol(appScene=$appScene, isEnableBrowsingType=$isEnableBrowsingType, flavor=${getFlavor()}, isShowing=$isShowing)"
    }
}
