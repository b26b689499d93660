package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.View;

/** A holder of one item view. */
public interface ViewHolder {
    void onCreateView(View itemView);

    <T extends View> T getView();
}
