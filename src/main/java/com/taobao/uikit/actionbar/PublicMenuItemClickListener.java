/*
 * Forwards item clicks from the public menu adapter to the menu instance it was built with.
 */
package com.taobao.uikit.actionbar;

class PublicMenuItemClickListener implements TBPublicMenuAdapter.OnItemClickListener {
    TBPublicMenu publicMenu;
    PublicMenuItemClickListener(TBPublicMenu publicMenu) {
        this.publicMenu = publicMenu;
    }
    /**
     * The item is passed on unchanged, and a null publicMenu would throw NullPointerException
     * here.
     */
    @Override
    public void onItemClick(TBPublicMenuItem item) {
        publicMenu.onPublicMenuItemClick(item);
    }
}
