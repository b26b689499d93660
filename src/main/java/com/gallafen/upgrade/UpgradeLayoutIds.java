/*
 * Compile-time int constants, inlined into readers, so changing them requires recompiling those
 * readers.
 */
package com.gallafen.upgrade;

public final class UpgradeLayoutIds {
    public static final int upgradeDialogLayoutId = 2131558521;
    public static final int upgradeDialogTitleId = 2131558539;
    public static final int upgradeDialogButtonId = 2131558540;
}
