/*
 * Holds fixed view ids; FastLoginJsBridge finds progressView and contentView in its dialog through
 * them.
 */
package com.gallafen.fastlogin;

public final class ViewIds {

    public static final int progressView;

    public static final int errorView;

    public static final int contentView;

    static {
        progressView = 2131362471;
        errorView = 2131363817;
        contentView = 2131364059;
    }
}
