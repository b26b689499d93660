/*
 * Thirty view ids as compile-time constants that Java inlines into each class reading them, so a
 * changed value takes effect only once those classes are recompiled. The private constructor keeps
 * the class a holder of statics. All values differ from each other and from those in ResId, and
 * the fields are not in numeric order, so finding a free value means checking the whole list.
 */
package com.gallafen.mall;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int header_content = 0x7f0a0b8c;
    public static final int header_arrow = 0x7f0a0b8b;
    public static final int header_hint_text = 0x7f0a0b8d;
    public static final int header_progressbar = 0x7f0a0b8e;
    public static final int header_time_text = 0x7f0a0b90;
    public static final int header_time_label = 0x7f0a0b8f;
    public static final int picture = 0x7f0a0b99;
    public static final int contentText = 0x7f0a0b85;
    public static final int sendFailIcon = 0x7f0a0b9c;
    public static final int progressBar = 0x7f0a0b9a;
    public static final int timeText = 0x7f0a0b9e;
    public static final int htmlText = 0x7f0a0b92;
    /**
     * The only value here outside the 0x7f0a0b83 to 0x7f0a0b9f run, which the other twenty-nine
     * fill without gaps.
     */
    public static final int container = 0x7f0a0a3c;
    public static final int avatar = 0x7f0a0b83;
    public static final int sendProgressBar = 0x7f0a0b9d;
    public static final int image = 0x7f0a0b93;
    public static final int originUrlTag = 0x7f0a0b96;
    public static final int percentText = 0x7f0a0b98;
    public static final int dialogTitle = 0x7f0a0b87;
    public static final int dialogContent = 0x7f0a0b86;
    public static final int twoButtonDivider = 0x7f0a0b9f;
    public static final int horizontalDivider = 0x7f0a0b91;
    public static final int leftButton = 0x7f0a0b95;
    public static final int rightButton = 0x7f0a0b9b;
    public static final int outsideArea = 0x7f0a0b97;
    public static final int itemText = 0x7f0a0b94;
    public static final int cancelButton = 0x7f0a0b84;
    public static final int footer_progressbar = 0x7f0a0b8a;
    public static final int footer_hint_text = 0x7f0a0b89;
    public static final int footer_content = 0x7f0a0b88;

    private ViewIds() {
    }
}
