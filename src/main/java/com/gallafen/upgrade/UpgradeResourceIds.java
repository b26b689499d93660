/*
 * One compile-time int constant, inlined wherever it is read.
 */
package com.gallafen.upgrade;

public final class UpgradeResourceIds {
    public static final int upgradeTitleId = 2131099855;
}
