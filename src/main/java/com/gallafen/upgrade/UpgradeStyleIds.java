/*
 * Two compile-time int constants, inlined wherever they are read.
 */
package com.gallafen.upgrade;

public final class UpgradeStyleIds {
    public static final int upgradeDialogStyleId = 2131952493;
    public static final int upgradeThemeId = 2131952531;
}
