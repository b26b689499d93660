package com.gallafen.mall.message;

import com.gallafen.mall.R;

/**
 * Resource ids (layout ids); NOTIFY_PROMPT's value is fixed in res/values/public.xml.
 */
public final class MessageLayouts {

    public static final int contentLayout = R.layout.message_setting_content;
    public static final int NOTIFY_PROMPT = 0x7f0d05c4;

    private MessageLayouts() {
    }
}
