/*
 * A holder of int constants only. Each value must equal the id fixed for that name in public.xml,
 * or code using it gets another resource.
 */
package com.gallafen.mall.im;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorRes2 {

    /**
     * These are compile-time constants, so Java callers copy the value in. After a change, callers
     * need recompiling.
     */
    public static final int leadingButtonText = 0x7f060565;
    public static final int buttonText = 0x7f06055b;
    public static final int flowNodeText = 0x7f060563;
    public static final int flowNodeTextPending = 0x7f060564;
    public static final int textSecondary = 0x7f060569;
    public static final int colorLink = 0x7f060561;
    public static final int borderStokeColor = 0x7f06055a;
    public static final int buttonTextColor = 0x7f06055c;
    public static final int buttonTextColorAlt = 0x7f06055d;
    public static final int colorFlowProcessBg = 0x7f060560;
    public static final int dividerColor = 0x7f060562;
    public static final int refTextColor = 0x7f060568;
    public static final int closeIconTint = 0x7f06055f;
    public static final int orderStatusDefault = 0x7f060567;
    public static final int textPrimary = 0x7f060508;
    public static final int card_title_default = 0x7f06055e;
    public static final int mentionTextColor = 0x7f060566;

    /**
     * The private constructor keeps anyone from making an instance; only the static fields are
     * meant to be used.
     */
    private ColorRes2() {
    }
}
