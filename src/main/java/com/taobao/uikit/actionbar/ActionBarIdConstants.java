/*
 * Holds two fixed integer resource identifiers as compile-time constants for the action bar.
 */
package com.taobao.uikit.actionbar;

public final class ActionBarIdConstants {

    public static final int firstResourceId = 2131231735;
    public static final int secondResourceId = 2131231736;

}
