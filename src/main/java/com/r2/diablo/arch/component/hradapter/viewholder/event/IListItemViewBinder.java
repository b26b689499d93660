package com.r2.diablo.arch.component.hradapter.viewholder.event;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;

/** Binds the item at a position of a list, and its listener, to a view. */
public interface IListItemViewBinder<D, L> {
    void onBindListItemData(IObservableList dataList, int position, D data);

    void onBindListItemEvent(IObservableList dataList, int position, D data, L listener);
}
