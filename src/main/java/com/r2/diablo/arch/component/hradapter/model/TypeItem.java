package com.r2.diablo.arch.component.hradapter.model;

/** A list element that carries its view type beside the entry that the view holder binds. */
public interface TypeItem<T> {
    T getEntry();

    int getItemType();
}
