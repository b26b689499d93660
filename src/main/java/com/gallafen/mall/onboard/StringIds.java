package com.gallafen.mall.onboard;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringIds {

    public static final int debugCopyFailed = 0x7f120720;
    public static final int debugClipLabel = 0x7f12071f;
    public static final int debugCopySuccess = 0x7f120721;

    private StringIds() {
    }
}
