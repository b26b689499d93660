package com.r2.diablo.oneprivacy.protocol;

import com.r2.diablo.oneprivacy.mode.AppScene;

import java.util.LinkedList;

/**
 * One agreement prompt: its scene, the protocols it lists and the dialogs of each step. Dialog
 * getters may return null so an implementation can leave a step with no dialog.
 */
public interface IPrivacyProtocol {

    String PROTOCOL = "diablo-protocol";
    String HAS_SHOWN_PROTOCOL = "has_shown_protocol";
    String HAS_AGREE_PROTOCOL = "has_agree_protocol";
    String HAS_DISAGREE_PROTOCOL = "has_disagree_protocol";

    boolean isShowing();

    void setShowing(boolean isShowing);

    AppScene getAppScene();

    void setAppScene(AppScene appScene);

    IPrivacyProtocolDialog getPrivacyDialog();

    IPrivacyProtocolDialog getAskAgainDialog();

    IPrivacyProtocolDialog getAskThreeDialog();

    IPrivacyProtocolDetail getPrivacyProtocolDetail();

    LinkedList<ProtocolInfo> getLicenseUrls();

    int getPrivacyDialogTheme();

    String getFlavor();

    // 匿名浏览模式
    boolean isEnableBrowsingType();

    IPrivacyProtocolDialog getBrowsingPrivacyDialog();

    IPrivacyProtocolDialog getBrowsingExitDialog();

    IPrivacyProtocolDialog getPrivacyUpgradeDialog();

    IPrivacyProtocolDialog getPrivacyUpgradeAskAgainDialog();

    IPrivacyProtocolDialog getAccountPrivacyDialog();

    interface Factory {
        /**
         * Uses the implementation's own protocol list. The overload below takes the caller's list
         * instead.
         */
        IPrivacyProtocol create(AppScene appScene);

        IPrivacyProtocol create(AppScene appScene, LinkedList<ProtocolInfo> protocolInfoList);
    }
}
