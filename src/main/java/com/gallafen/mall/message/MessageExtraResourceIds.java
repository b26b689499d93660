/*
 * Holds three fixed int constants for the message package; nothing computes them.
 */
package com.gallafen.mall.message;

public final class MessageExtraResourceIds {
    public static final int firstResId = 2131231195;

    public static final int secondResId = 2131231229;

    public static final int thirdResId = 2131231235;

}
