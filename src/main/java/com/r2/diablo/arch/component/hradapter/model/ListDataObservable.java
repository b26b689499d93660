/*
 * Broadcasts list-change events to registered ListDataObserver instances and keeps a dirty flag
 * for callers. Each notify method walks the inherited mObservers list from last to first and
 * passes its arguments on unchanged. The two-argument range-changed call funnels into the payload
 * version. Every public method first asks the Surgeon instrumentation whether it supports that
 * method's key. When it does, the call goes to the Surgeon object with the receiver and arguments,
 * and the local body is skipped.
 */
package com.r2.diablo.arch.component.hradapter.model;

import android.database.Observable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ListDataObservable extends Observable<ListDataObserver> {
    /**
     * Instrumentation hook read at the start of every method. The method's own body runs only when
     * InstrumentAPI.support rejects this hook for that method's key.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Only stored by setDirty and returned by getDirty. None of the notify methods read or reset
     * it, so callers give it its meaning.
     */
    private boolean dirty = false;

    /**
     * This method calls {@link ListDataObserver#onChanged()} of each registered observer.
     */
    public void notifyChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "947624537")) {
            surgeon.surgeon$dispatch("947624537", new Object[]{this});
            return;
        }
        // Walking from the end means an observer that unregisters itself inside its callback
        // removes an index already visited, so every lower index is still reached.
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onChanged();
        }
    }

    /**
     * This method calls {@link ListDataObserver#onItemRangeMoved(int, int, int)} of each registered observer.
     */
    public void notifyItemMoved(int fromPosition, int toPosition) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1265486157")) {
            surgeon.surgeon$dispatch("1265486157", new Object[]{this, fromPosition, toPosition});
            return;
        }
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            // A move is always reported as a range of exactly one item, so observers receive
            // fromPosition, toPosition and a count of 1.
            mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    /**
     * This method calls {@link ListDataObserver#onItemRangeChanged(int, int, Object)} of each registered observer.
     */
    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1278786415")) {
            surgeon.surgeon$dispatch("1278786415", new Object[]{this, positionStart, itemCount, payload});
            return;
        }
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
        }
    }

    /**
     * This method calls {@link ListDataObserver#onItemRangeChanged(int, int, Object)} of each registered observer.
     */
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1037460909")) {
            surgeon.surgeon$dispatch("-1037460909", new Object[]{this, positionStart, itemCount});
            return;
        }
        // Delegates with a null payload, so for example notifyItemRangeChanged(3, 2) reaches each
        // observer as onItemRangeChanged(3, 2, null).
        notifyItemRangeChanged(positionStart, itemCount, null);
    }

    /**
     * This method calls {@link ListDataObserver#onItemRangeInserted(int, int)} of each registered observer.
     */
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "945823947")) {
            surgeon.surgeon$dispatch("945823947", new Object[]{this, positionStart, itemCount});
            return;
        }
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * This method calls {@link ListDataObserver#onItemRangeRemoved(int, int)} of each registered observer.
     */
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1798598617")) {
            surgeon.surgeon$dispatch("-1798598617", new Object[]{this, positionStart, itemCount});
            return;
        }
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
        }
    }

    public boolean getDirty() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "726531824")) {
            // The dispatched result is cast to Boolean and unboxed, so the hook must return a
            // non-null Boolean for this key.
            return (Boolean) surgeon.surgeon$dispatch("726531824", new Object[]{this});
        }
        return dirty;
    }

    public void setDirty(boolean dirty) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1263011168")) {
            surgeon.surgeon$dispatch("-1263011168", new Object[]{this, dirty});
            return;
        }
        this.dirty = dirty;
    }

    public boolean hasObservers() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1700990439")) {
            return (Boolean) surgeon.surgeon$dispatch("1700990439", new Object[]{this});
        }
        // True once at least one observer is registered. With none, every notify method loops zero
        // times.
        return !mObservers.isEmpty();
    }
}
