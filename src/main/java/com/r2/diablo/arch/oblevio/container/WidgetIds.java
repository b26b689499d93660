/*
 * Constant ids for the header, body, icon, title, divider, message and two button views. The
 * private constructor prevents instances, so the class serves only through its static fields.
 */
package com.r2.diablo.arch.oblevio.container;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class WidgetIds {

    public static final int headerView = 0x7f0a0d31;
    public static final int bodyView = 0x7f0a0d2f;
    public static final int iconView = 0x7f0a0d32;
    public static final int titleView = 0x7f0a0c09;
    public static final int dividerView = 0x7f0a0d30;
    public static final int messageView = 0x7f0a0d33;
    public static final int negativeButton = 0x7f0a0d34;
    public static final int positiveButton = 0x7f0a0d35;

    private WidgetIds() {
    }
}
