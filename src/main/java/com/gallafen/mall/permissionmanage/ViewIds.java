/*
 * Exposes three R.id view ids under constant names for other code.
 */
package com.gallafen.mall.permissionmanage;

public final class ViewIds {

    public static final int toolbarId = R.id.goHomeTV;
    public static final int listId = R.id.list;
    public static final int footerId = R.id.footer;
}
