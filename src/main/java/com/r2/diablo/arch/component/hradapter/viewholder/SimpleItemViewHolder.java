package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.View;

/** Holds a fixed view (header, footer, empty view) that binds no data. */
public class SimpleItemViewHolder<D> extends ItemViewHolder<D> {
    public SimpleItemViewHolder(View itemView) {
        super(itemView);
    }
}
