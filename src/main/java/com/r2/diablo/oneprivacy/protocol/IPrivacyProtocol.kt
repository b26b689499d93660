/*
 * Declares a privacy-protocol provider that a Factory builds for an AppScene, optionally with a
 * ProtocolInfo list. Callers read its dialogs, detail, license links, theme and flavor from it.
 * Every dialog getter is nullable, so callers must handle an absent dialog. The companion holds
 * string constants for shown, agreed and disagreed flags.
 */
package com.r2.diablo.oneprivacy.protocol

import com.r2.diablo.oneprivacy.mode.AppScene
import java.util.LinkedList

public interface IPrivacyProtocol {

    public var isShowing: Boolean

    public var appScene: AppScene

    /**
     * Null means this provider offers no such dialog, so callers skip that step.
     */
    public fun getPrivacyDialog(): IPrivacyProtocolDialog?

    public fun getAskAgainDialog(): IPrivacyProtocolDialog?

    public fun getAskThreeDialog(): IPrivacyProtocolDialog?

    public fun getPrivacyProtocolDetail(): IPrivacyProtocolDetail?

    public fun getLicenseUrls(): LinkedList<ProtocolInfo>?

    public fun getPrivacyDialogTheme(): Int

    public fun getFlavor(): String?


    // 匿名浏览模式
    public val isEnableBrowsingType: Boolean

    public fun getBrowsingPrivacyDialog(): IPrivacyProtocolDialog?

    public fun getBrowsingExitDialog(): IPrivacyProtocolDialog?

    public fun getPrivacyUpgradeDialog(): IPrivacyProtocolDialog?

    public fun getPrivacyUpgradeAskAgainDialog(): IPrivacyProtocolDialog?

    public fun getAccountPrivacyDialog(): IPrivacyProtocolDialog?

    public companion object {
        // Compile-time constants are inlined into callers, so changing a value needs those callers
        // recompiled.
        const val PROTOCOL = "diablo-protocol"
        const val HAS_SHOWN_PROTOCOL = "has_shown_protocol"
        const val HAS_AGREE_PROTOCOL = "has_agree_protocol"
        const val HAS_DISAGREE_PROTOCOL = "has_disagree_protocol"
    }


    public interface Factory {
        /**
         * The second overload also supplies the protocol list, and it must be a LinkedList, not
         * any List.
         */
        public fun create(appScene: AppScene): IPrivacyProtocol

        public fun create(appScene: AppScene, protocolInfoList: LinkedList<ProtocolInfo>): IPrivacyProtocol
    }
}
