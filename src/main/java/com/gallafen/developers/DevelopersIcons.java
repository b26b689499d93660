package com.gallafen.developers;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DevelopersIcons {

    public static final int back = 0x7f080630;
    public static final int backIcon = 0x7f080631;
    public static final int ic_back = 0x7f080601;
    public static final int common_back = 0x7f080632;

    private DevelopersIcons() {
    }
}
