/*
 * View ids as plain int constants for code in this package that looks views up without R; each
 * value must equal its public.xml entry, or a lookup finds no view or a different one.
 */
package com.gallafen.mall.message;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class MessageIds {

    public static final int permissionStatus = 0x7f0a0cb8;
    public static final int toolbar = 0x7f0a0a05;
    public static final int permissionButton = 0x7f0a0cb7;
    public static final int innerNotifySwitch = 0x7f0a0cb6;
    public static final int soundNotifySwitch = 0x7f0a0cba;
    public static final int shockNotifySwitch = 0x7f0a0cb9;
    public static final int NOTIFY_PERMISSION = 0x7f0a0cb5;
    public static final int NOTIFY_CLOSE = 0x7f0a0cb4;

    private MessageIds() {
    }
}
