/*
 * Lets code that holds this list type drop a whole index span, from fromIndex inclusive to toIndex
 * exclusive, in one call, which plain ArrayList keeps protected; the three constructors simply
 * pass their arguments through.
 */
package com.gallafen.gcmall.imsdk.common.interval;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayList2<E> extends ArrayList<E> {
    // Hotfix hook installed by the Surgeon runtime
    private static transient ISurgeon $surgeonFlag;

    public ArrayList2(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayList2() {
    }

    public ArrayList2(Collection<? extends E> c) {
        super(c);
    }

    /** Widens {@link ArrayList#removeRange} to public. */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        ISurgeon surgeon = $surgeonFlag;
        // Only when InstrumentAPI.support accepts the hook for this key does the hook take the
        // call, and then the inherited removal is skipped.
        if (InstrumentAPI.support(surgeon, "396003559")) {
            surgeon.surgeon$dispatch("396003559", new Object[]{this, fromIndex, toIndex});
            return;
        }
        super.removeRange(fromIndex, toIndex);
    }
}
