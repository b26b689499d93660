/*
 * Declares only int constants and no behaviour; each is a static final literal, so the compiler
 * copies its value into calling code, and changing one means recompiling the callers.
 */
package com.gallafen.mall.usercenter;

public final class UserCenterResIds {
    public static final int resIdFirst = 2131099855;
    public static final int resIdSecond = 2131099867;
    public static final int resIdThird = 2131099868;
    public static final int resIdFourth = 2131100452;

    // names that the callers read
    public static final int confirmText = 0x7f06056a;
    public static final int toolbarBackground = 0x7f08062e;
    public static final int RES_BAR_ID_4 = 0x7f08066c;
    public static final int titleTextColor = 0x7f06056d;
    public static final int tabSelectedColor = 0x7f06056c;
    public static final int tabNormalColor = 0x7f06056b;
}
