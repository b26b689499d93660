package com.r2.diablo.arch.component.hradapter.viewholder;

/**
 * Says whether a holder registered with {@link ItemViewHolderFactory#add(int, int, Class, Object, AtEntryDecision)}
 * takes an entry whose own view type has no holder: the factory's converter falls back to the
 * first such registration that answers true.
 */
public interface AtEntryDecision<D> {
    boolean atIt(D entry);
}
