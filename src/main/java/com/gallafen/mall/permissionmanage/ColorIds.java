/*
 * Exposes three R.color ids under fixed constant names for other code to read.
 */
package com.gallafen.mall.permissionmanage;

public final class ColorIds {

    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorSecondary = R.color.colorSecondary;
    public static final int colorDivider = R.color.colorDivider;
}
