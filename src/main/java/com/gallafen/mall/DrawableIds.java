package com.gallafen.mall;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int serviceAvatarPrimary = 0x7f070337;
    public static final int serviceAvatarSecondary = 0x7f070338;
    public static final int defaultAvatar = 0x7f070335;
    public static final int bubbleNoAvatar = 0x7f070333;
    public static final int bubbleWithAvatar = 0x7f070334;
    public static final int imageError = 0x7f070336;

    private DrawableIds() {
    }
}
