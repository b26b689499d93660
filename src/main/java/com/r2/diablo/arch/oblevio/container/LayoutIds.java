package com.r2.diablo.arch.oblevio.container;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int commonAlertLayout = 0x7f0d05f9;

    private LayoutIds() {
    }
}
