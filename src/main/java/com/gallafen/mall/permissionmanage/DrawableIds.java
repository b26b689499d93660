/*
 * Exposes the R.drawable.placeholder_icon id under one constant name.
 */
package com.gallafen.mall.permissionmanage;

public final class DrawableIds {

    public static final int placeholderDrawable = R.drawable.placeholder_icon;
}
