/*
 * Declares a java.util.List that also keeps registered ListDataObserver instances and a changed
 * flag, with notify methods that mirror the observer's callbacks, ranges given as a start position
 * and an item count.
 */
package com.r2.diablo.arch.component.hradapter.model;

import java.util.Collection;
import java.util.List;

/** A list that reports its changes to registered {@link ListDataObserver}s while changed is set. */
public interface IObservableList<E> extends List<E> {
    boolean hasChanged();

    void setChanged(boolean changed);

    boolean hasObservers();

    void registerObserver(ListDataObserver observer);

    void unregisterObserver(ListDataObserver observer);

    void unregisterAll();

    /** Replaces the whole content. */
    void setAll(Collection<? extends E> collection);

    void move(int fromPosition, int toPosition);

    void notifyChanged();

    /**
     * Takes only the two positions, while the observer's onItemRangeMoved also takes an item
     * count.
     */
    void notifyItemMoved(int fromPosition, int toPosition);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyItemRangeChanged(int positionStart, int itemCount, Object payload);

    void notifyItemRangeChanged(E item);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemRangeRemoved(int positionStart, int itemCount);
}
