/*
 * Holds two fixed int constants for the message package, read by callers.
 */
package com.gallafen.mall.message;

public final class MessageResourceIds {
    public static final int firstResId = 2131099868;

    public static final int secondResId = 2131099870;

}
