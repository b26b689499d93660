/*
 * Implements each of the four lifecycle callbacks declared here with no behaviour of its own, so a
 * subclass can override only the ones it needs. The factory's add overload takes it as a holder's
 * lifecycle listener.
 */
package com.r2.diablo.arch.component.hradapter.viewholder.event;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

public class SimpleViewHolderLifeCycleListener<D> implements ViewHolderLifeCycleListener<D> {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onCreatedView(ItemViewHolder<D> holder) {
        // The dispatch check is the only step; when it fires its result is ignored and the method
        // returns normally.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1406180845")) {
            surgeon.surgeon$dispatch("1406180845", new Object[]{this, holder});
        }
    }

    @Override
    public void onBindItemData(ItemViewHolder<D> holder, D data) {
        // Receives the bound data alongside the holder, the one callback here with a second
        // argument.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2078307596")) {
            surgeon.surgeon$dispatch("2078307596", new Object[]{this, holder, data});
        }
    }

    @Override
    public void onAttachedToWindow(ItemViewHolder<D> holder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1112398085")) {
            surgeon.surgeon$dispatch("-1112398085", new Object[]{this, holder});
        }
    }

    @Override
    public void onDetachedFromWindow(ItemViewHolder<D> holder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-949986850")) {
            surgeon.surgeon$dispatch("-949986850", new Object[]{this, holder});
        }
    }
}
