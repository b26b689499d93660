package com.gallafen.mall.permissionmanage;

/**
 * View ids of a permission row (item_permission).
 */
public final class CopyUrlStrategy {
    public static final int tv_title = R.id.tv_title;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_status = R.id.tv_status;

    private CopyUrlStrategy() {
    }
}
