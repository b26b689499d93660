/*
 * Integer layout resource identifiers for the cloud-game dialogs; CommonAlertDialog and
 * WarningCountdownDialog each pass one of them to setContentView.
 */
package com.gallafen.mall.cloudgame;

public final class CloudGameLayouts {
    public static final int dialogLayoutAlt = 2131558432;
    public static final int commonDialogLayout = 2131558515;
    public static final int warningDialogLayout = 2131558516;
    public static final int confirmDialogLayout = 0x7f0d0900;
    public static final int countdownDialogLayout = 0x7f0d0901;
}
