package com.gallafen.pelrito;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class LoadMoreColors {

    public static final int whiteRefreshTipsColor = 0x7f06056f;

    private LoadMoreColors() {
    }
}
