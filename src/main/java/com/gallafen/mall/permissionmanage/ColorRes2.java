package com.gallafen.mall.permissionmanage;

/**
 * Status text colours of a permission row.
 */
public final class ColorRes2 {
    public static final int text_authorized = R.color.text_authorized;
    public static final int text_unauthorized = R.color.text_unauthorized;

    private ColorRes2() {
    }
}
