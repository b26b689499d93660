package com.gallafen.developers;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DevelopersIcons {

    public static final int back = 0x7f070330;
    public static final int backIcon = 0x7f070331;
    public static final int ic_back = 0x7f070301;
    public static final int common_back = 0x7f070332;

    private DevelopersIcons() {
    }
}
