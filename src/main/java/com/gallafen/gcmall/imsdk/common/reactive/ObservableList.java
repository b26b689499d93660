/*
 * Contract for a List that accepts callbacks told of each change as a position range.
 */
package com.gallafen.gcmall.imsdk.common.reactive;

import java.util.List;

public interface ObservableList<T> extends List<T> {

    void addOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback);

    void removeOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback);

    /**
     * Each range call takes the list that changed as sender, a start position and an item count; a
     * move also gives the target position, while onChanged carries no range.
     */
    abstract class ListChangedCallback<E extends ObservableList> {
        public abstract void onChanged(E sender);

        public abstract void onItemRangeChanged(E sender,
                                                int positionStart, int itemCount);

        public abstract void onItemRangeInserted(E sender,
                                                 int positionStart, int itemCount);

        public abstract void onItemRangeMoved(E sender,
                                              int fromPosition, int toPosition, int itemCount);

        public abstract void onItemRangeRemoved(E sender,
                                                int positionStart, int itemCount);
    }
}
