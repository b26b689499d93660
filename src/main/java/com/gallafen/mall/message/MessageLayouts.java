package com.gallafen.mall.message;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class MessageLayouts {

    public static final int contentLayout = 0x7f0d0511;
    public static final int NOTIFY_PROMPT = 0x7f0d05c4;

    private MessageLayouts() {
    }
}
