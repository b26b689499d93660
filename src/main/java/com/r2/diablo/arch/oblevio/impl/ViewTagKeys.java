package com.r2.diablo.arch.oblevio.impl;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewTagKeys {

    public static final int CONTENT_VIEW = 0x7f0a0d38;
    public static final int CLICK_VIEW = 0x7f0a0d36;
    public static final int COMPONENT = 0x7f0a0d37;

    private ViewTagKeys() {
    }
}
