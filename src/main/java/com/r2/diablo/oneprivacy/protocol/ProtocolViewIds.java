/*
 * View ids for a protocol layout's state view, progress bar, web view, title and close icon; the
 * private constructor blocks instances.
 */
package com.r2.diablo.oneprivacy.protocol;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ProtocolViewIds {

    public static final int stateView = 0x7f0a0c01;
    public static final int progressBar = 0x7f0a0b9a;
    public static final int webview = 0x7f0a0d41;
    public static final int tvTitle = 0x7f0a0ae4;
    public static final int ivClose = 0x7f0a0a10;

    private ProtocolViewIds() {
    }
}
