/*
 * Holds three fixed integer resource identifiers as compile-time constants for the action bar.
 */
package com.taobao.uikit.actionbar;

public final class ActionBarIdConstantsExtra {

    public static final int firstResourceId = 2131493513;
    public static final int secondResourceId = 2131493524;
    public static final int thirdResourceId = 2131493526;

}
