package com.noober.background.drawable;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableCreator {

    public static final int Builder = 0x7f08066d;

    private DrawableCreator() {
    }
}
