package com.gallafen.mall.share;

/**
 * The tips WXEntryActivity shows for a WeChat share result (string resources of the share screens).
 */
public final class ErrorMessages {
    public static final int deniedTip = R.string.share_wx_denied_tip;
    public static final int cancelTip = R.string.share_wx_cancel_tip;
    public static final int successTip = R.string.share_wx_success_tip;
    public static final int failTip = R.string.share_wx_fail_tip;

    private ErrorMessages() {
    }
}
