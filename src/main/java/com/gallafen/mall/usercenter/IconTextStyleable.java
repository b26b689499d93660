package com.gallafen.mall.usercenter;

/**
 * Resource ids (styleable arrays and indexes); values fixed in res/values/public.xml.
 */
public final class IconTextStyleable {

    public static final int[] styleable = {0x7f040217, 0x7f040226, 0x7f040227, 0x7f040235};
    public static final int textSize = 2;
    public static final int textColor = 1;
    public static final int iconSize = 0;
    public static final int text = 3;

    private IconTextStyleable() {
    }
}
