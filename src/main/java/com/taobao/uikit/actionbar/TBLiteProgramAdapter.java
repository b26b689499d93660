package com.taobao.uikit.actionbar;

import android.view.View;

/**
 * Lists the mini-program entries of the public menu.
 */
public class TBLiteProgramAdapter {
    /** Told which row was tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
