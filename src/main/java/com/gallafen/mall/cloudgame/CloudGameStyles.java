/*
 * Style resource identifiers; both dialogs in this package use dialogTheme as their theme.
 */
package com.gallafen.mall.cloudgame;

public final class CloudGameStyles {
    public static final int dialogTheme = 2131952531;
    public static final int dialogStyle = 0x7f130900;
}
