package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.ViewGroup;

/** Creates the view holder for one view type. */
public interface ViewHolderCreator<T> {
    T create(ViewGroup parent, int viewType);
}
