package com.r2.diablo.arch.component.hradapter.viewholder.event;

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

/** Follows a view holder from creation through binding and window attachment. */
public interface ViewHolderLifeCycleListener<D> {
    void onCreatedView(ItemViewHolder<D> holder);

    void onBindItemData(ItemViewHolder<D> holder, D data);

    void onAttachedToWindow(ItemViewHolder<D> holder);

    void onDetachedFromWindow(ItemViewHolder<D> holder);
}
