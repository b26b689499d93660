/*
 * Six drawable ids as compile-time constants; Java copies such values into the classes that read
 * them, so changing one needs those classes recompiled.
 */
package com.gallafen.mall;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int serviceAvatarPrimary = 0x7f080637;
    public static final int serviceAvatarSecondary = 0x7f080638;
    public static final int defaultAvatar = 0x7f080635;
    public static final int bubbleNoAvatar = 0x7f080633;
    public static final int bubbleWithAvatar = 0x7f080634;
    public static final int imageError = 0x7f080636;

    private DrawableIds() {
    }
}
