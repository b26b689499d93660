package com.gallafen.mall.permissionmanage;

/**
 * Layout ids of the system permission list.
 */
public final class LayoutRes2 {
    public static final int item_permission = R.layout.item_permission;

    private LayoutRes2() {
    }
}
