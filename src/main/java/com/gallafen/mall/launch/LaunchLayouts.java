/*
 * Holds one integer layout resource id as a constant.
 */
package com.gallafen.mall.launch;

public final class LaunchLayouts {

    public static final int layoutId = 2131558437;
}
