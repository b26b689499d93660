/*
 * Gives each ListDataObserver callback an empty body, so a subclass can override only the
 * callbacks it needs and ignore the rest of the list's notifications.
 */
package com.r2.diablo.arch.component.hradapter.model;

public class SimpleListDataObserver implements ListDataObserver {
    @Override
    public void onChanged() {

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
    }
}
