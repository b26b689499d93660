package com.gallafen.base.common;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringUtils2 {

    public static final int isEmpty = 0x7f120714;

    private StringUtils2() {
    }
}
