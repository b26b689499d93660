/*
 * Holds view ids as compile-time int constants for view lookups. The private constructor leaves
 * only the static fields to be used.
 */
package com.gallafen.mall.parse;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int avatar = 0x7f0a0b83;
    public static final int name = 0x7f0a0cdb;
    public static final int title = 0x7f0a0adb;
    public static final int image = 0x7f0a0b93;
    public static final int jumpBtn = 0x7f0a0cd9;
    public static final int jumpImgBtn = 0x7f0a0cda;
    public static final int closeBtn = 0x7f0a0cd8;

    private ViewIds() {
    }
}
