package com.r2.diablo.arch.component.hradapter.viewholder.event;

import android.view.View;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;

/** Long press on a list item; returns whether it consumed the press. */
public interface OnItemLongClickListener<D> {
    boolean onItemLongClicked(View view, IObservableList dataList, int position, D data);
}
