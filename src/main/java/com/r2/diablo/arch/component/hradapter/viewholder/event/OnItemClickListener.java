package com.r2.diablo.arch.component.hradapter.viewholder.event;

import android.view.View;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;

/** Click on a list item, with the list, the item's position and its data. */
public interface OnItemClickListener<D> {
    void onItemClicked(View view, IObservableList dataList, int position, D data);
}
