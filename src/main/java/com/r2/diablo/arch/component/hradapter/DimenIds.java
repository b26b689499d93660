package com.r2.diablo.arch.component.hradapter;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class DimenIds {

    public static final int loadMoreTextSize = 0x7f070636;

    private DimenIds() {
    }
}
