/*
 * Holds the string ids for the privacy texts (title, context, confirm) and the exit texts (title,
 * context, tips, cancel, confirm). The class is final with a private constructor, so no instance
 * is ever made.
 */
package com.r2.diablo.oneprivacy.common;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class PrivacyStringIds {

    public static final int tipsTemplate = 0x7f120731;
    public static final int privacyTitle = 0x7f120730;
    public static final int privacyContext = 0x7f12072f;
    public static final int privacyConfirm = 0x7f12072e;
    public static final int exitTitle = 0x7f12072d;
    public static final int exitContext = 0x7f12072b;
    public static final int exitTips = 0x7f12072c;
    public static final int exitCancel = 0x7f120729;
    public static final int exitConfirm = 0x7f12072a;

    private PrivacyStringIds() {
    }
}
