/*
 * Turns every fine-grained ListDataObserver callback into a single onChanged() call, dropping
 * positions, counts and payloads, for observers that only need to know that the list changed. Each
 * callback first checks the static $surgeonFlag through InstrumentAPI. If the surgeon supports
 * that callback's key, the call and its arguments go to the surgeon and the method returns without
 * calling onChanged().
 */
package com.r2.diablo.arch.component.hradapter.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * SensitiveListDataObserver的一个默认基类实现,所有的变更都会执行{@link #onChanged()}
 */
public abstract class AbsSensitiveListDataObserver implements ListDataObserver {

    /**
     * Static and shared by every subclass instance; each callback copies it into a local before
     * the support check.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Subclasses put their whole reaction here, because no detail of the change reaches them.
     */
    @Override
    public abstract void onChanged();

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "441383846")) {
            surgeon.surgeon$dispatch("441383846", new Object[]{this, positionStart, itemCount});
            return;
        }
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40209922")) {
            surgeon.surgeon$dispatch("40209922", new Object[]{this, positionStart, itemCount, payload});
            return;
        }
        // The payload is dropped as well, so subclasses cannot tell a partial update from any
        // other change.
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-454628904")) {
            surgeon.surgeon$dispatch("-454628904", new Object[]{this, positionStart, itemCount});
            return;
        }
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2035800164")) {
            surgeon.surgeon$dispatch("-2035800164", new Object[]{this, fromPosition, toPosition, itemCount});
            return;
        }
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-319753862")) {
            surgeon.surgeon$dispatch("-319753862", new Object[]{this, positionStart, itemCount});
            return;
        }
        onChanged();
    }
}
