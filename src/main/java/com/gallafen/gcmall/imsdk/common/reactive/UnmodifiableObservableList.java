/*
 * Wraps an ObservableList in UnmodifiableRandomAccessList for the list operations and passes
 * callback registration straight to the wrapped list, so subscribers still hear of every change
 * made through the original.
 */
package com.gallafen.gcmall.imsdk.common.reactive;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.gcmall.imsdk.common.unmodifiable.UnmodifiableRandomAccessList;

public class UnmodifiableObservableList<E> extends UnmodifiableRandomAccessList<E> implements ObservableList<E> {
    // Hotfix hook installed by the Surgeon runtime
    private static transient ISurgeon $surgeonFlag;

    /** The list this view shows. */
    public ObservableList<? extends E> getOrigin() {
        return (ObservableList<? extends E>) list;
    }

    public UnmodifiableObservableList(ObservableList<? extends E> list) {
        super(list);
    }


    /**
     * Registers on the wrapped list, so callbacks fire on its changes and receive whatever sender
     * it passes rather than this view; removal through this view reaches the same registration.
     */
    @Override
    public void addOnListChangedCallback(ListChangedCallback<? extends ObservableList<E>> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1189786147")) {
            surgeon.surgeon$dispatch("-1189786147", new Object[]{this, callback});
            return;
        }
        ((ObservableList) list).addOnListChangedCallback(callback);
    }

    @Override
    public void removeOnListChangedCallback(ListChangedCallback<? extends ObservableList<E>> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "821473702")) {
            surgeon.surgeon$dispatch("821473702", new Object[]{this, callback});
            return;
        }
        ((ObservableList) list).removeOnListChangedCallback(callback);
    }
}
