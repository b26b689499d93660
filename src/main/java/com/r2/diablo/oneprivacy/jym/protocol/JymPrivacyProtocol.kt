/*
 * Supplies the dialogs, theme and detail that the base PrivacyProtocol needs, plus a flag that
 * decides whether refusing the protocol leads to browsing mode. Every dialog getter builds a new
 * default dialog bound to this instance, except the ask-again and ask-three getters, which supply
 * none. The nested Factory builds a fixed list of three protocol entries. Constructing a Factory
 * also sets the global OnePrivacyCenter UI config, and its create methods pass that list or the
 * caller's list into new instances.
 */
package com.r2.diablo.oneprivacy.jym.protocol

import com.r2.diablo.oneprivacy.common.OnePrivacyCenter
import com.r2.diablo.oneprivacy.common.protocol.DefaultBrowsingExitDialog
import com.r2.diablo.oneprivacy.common.protocol.DefaultBrowsingPrivacyDialog
import com.r2.diablo.oneprivacy.common.protocol.DefaultPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.common.protocol.DefaultPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.common.protocol.DefaultPrivacyProtocolUpgradeAskAgainDialog
import com.r2.diablo.oneprivacy.common.protocol.DefaultPrivacyProtocolUpgradeDialog
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfig
import com.r2.diablo.oneprivacy.impl.uikit.StateViewConfig
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDialog
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocol
import res.ProtocolDialogStyle
import res.ResIds

import java.util.LinkedList

class JymPrivacyProtocol(
    privacyScene: AppScene,
    protocolInfoList: LinkedList<ProtocolInfo>
) :
    PrivacyProtocol(privacyScene, protocolInfoList) {
    // 拒绝协议后是否进入浏览模式
    private var enableBrowsingType: Boolean = true

    /**
     * Returning null supplies no ask-again dialog for the first refusal, and the third-ask getter
     * below does the same.
     */
    override fun getAskAgainDialog(): IPrivacyProtocolDialog? {
        return null
    }

    override fun getAskThreeDialog(): IPrivacyProtocolDialog? {
        return null
    }

    /**
     * A new dialog is made on each call and tied to this protocol, so no dialog state is shared
     * between calls.
     */
    override fun getBrowsingExitDialog(): IPrivacyProtocolDialog {
        return DefaultBrowsingExitDialog(this)
    }

    /**
     * 未同意隐私协议浏览弹框
     */
    override fun getBrowsingPrivacyDialog(): IPrivacyProtocolDialog {
        return DefaultBrowsingPrivacyDialog(this)
    }

    /**
     * 协议弹框
     */
    override fun getPrivacyDialog(): IPrivacyProtocolDialog {
        return DefaultPrivacyProtocolDialog(this)
    }

    /**
     * All dialogs take their theme from this one shared style value.
     */
    override fun getPrivacyDialogTheme(): Int {
        return ProtocolDialogStyle.defaultDialogTheme
    }

    /**
     * 隐私协议详细介绍
     */
    override fun getPrivacyProtocolDetail(): IPrivacyProtocolDetail {
        // Unlike the dialogs, the detail object is built without a reference to this protocol.
        return DefaultPrivacyProtocolDetail()
    }

    /**
     * 用户拒绝隐私协议升级，再次确认
     */
    override fun getPrivacyUpgradeAskAgainDialog(): IPrivacyProtocolDialog {
        return DefaultPrivacyProtocolUpgradeAskAgainDialog(this)
    }

    /**
     * 协议升级弹框
     */
    override fun getPrivacyUpgradeDialog(): IPrivacyProtocolDialog {
        return DefaultPrivacyProtocolUpgradeDialog(this)
    }

    /**
     * Backed by the mutable field so browsing mode can be switched after construction, and
     * ShowPrivacyDialogActionListener reads it on cancel to choose between browsing and
     * activating.
     */
    override val isEnableBrowsingType: Boolean
        get() = enableBrowsingType

    /**
     * Only the flag changes, and the new value is seen at the next read of isEnableBrowsingType.
     */
    fun setEnableBrowsingType(isEnableBrowsingType: Boolean) {
        this.enableBrowsingType = isEnableBrowsingType
    }


    class Factory : IPrivacyProtocol.Factory {
        /**
         * Built once per factory and passed to every protocol that the scene-only create makes, so
         * those instances all start from the same list object.
         */
        private val mProtocols = LinkedList<ProtocolInfo>()

        /**
         * Entries are added in a fixed order: user service agreement, privacy policy, then the
         * children's information rules.
         */
        init {
            mProtocols.add(
                ProtocolInfo(
                    "用户服务协议",
                    "https://protocol.example/p/r/user-service"
                )
            )
            mProtocols.add(
                ProtocolInfo(
                    "隐私权政策",
                    "https://protocol.example/p/r/privacy-policy"
                )
            )
            mProtocols.add(
                ProtocolInfo(
                    "儿童个人信息保护规则",
                    "https://protocol.example/p/r/children-privacy"
                )
            )

            // Every Factory constructed repeats this global configuration and sets the loading
            // layout in the shared OnePrivacyCenter instance.
            OnePrivacyCenter.getInstance().configure(
                UikitConfig.Builder().setStateViewResource(
                    StateViewConfig.Builder().setLoadingLayoutId(ResIds.loadingLayoutId)
                        .build()
                ).build()
            )
        }

        override fun create(appScene: AppScene): IPrivacyProtocol {
            return JymPrivacyProtocol(appScene, mProtocols)
        }

        /**
         * Uses the caller's list instead of the built-in three, and mProtocols is left untouched.
         */
        override fun create(
            appScene: AppScene,
            protocolInfoList: LinkedList<ProtocolInfo>
        ): IPrivacyProtocol {
            return JymPrivacyProtocol(appScene, protocolInfoList)
        }
    }
}
