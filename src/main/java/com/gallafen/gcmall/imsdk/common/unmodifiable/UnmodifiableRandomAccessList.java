/*
 * Extends UnmodifiableList for lists that implement RandomAccess, so callers checking that marker
 * find it on the wrapper too. Sublists keep the marker, and instances are serialized as the plain
 * parent type.
 */
package com.gallafen.gcmall.imsdk.common.unmodifiable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;
import java.util.RandomAccess;

public class UnmodifiableRandomAccessList<E> extends UnmodifiableList<E>
        implements RandomAccess
{
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = -2542308836966382001L;

    public UnmodifiableRandomAccessList(List<? extends E> list) {
        super(list);
    }

    /**
     * Uses the same range rule as the parent, but the returned sublist keeps the RandomAccess
     * marker.
     */
    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-169548586")){return (List<E>)($surgeonFlag.surgeon$dispatch("-169548586",new Object[]{this,fromIndex,toIndex}));}

        return new UnmodifiableRandomAccessList<>(list.subList(fromIndex, toIndex));
    }

    /**
     * Serialized as a plain UnmodifiableList; the parent's readResolve brings back this type when
     * the held list is RandomAccess.
     */
    private Object writeReplace() {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-523598932")){return (Object)($surgeonFlag.surgeon$dispatch("-523598932",new Object[]{this}));}

        return new UnmodifiableList<>(list);
    }
}
