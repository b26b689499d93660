/*
 * Receives item clicks from the lite program adapter and keeps the menu it was built with.
 */
package com.taobao.uikit.actionbar;

import android.view.View;

class  LiteProgramItemClickListener implements TBLiteProgramAdapter.OnItemClickListener {

    TBPublicMenu publicMenu = null;
    LiteProgramItemClickListener(TBPublicMenu publicMenu){
        this.publicMenu = publicMenu;

    }
    /**
     * The body ignores the view, the position and the stored menu, so a click changes nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
    }
}
