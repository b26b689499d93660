package com.r2.diablo.arch.component.hradapter.viewholder.event;

/** Binds one data item and its listener to a view. */
public interface IItemViewBinder<D, L> {
    void onBindItemData(D data);

    void onBindItemEvent(D data, L listener);
}
