/*
 * Wraps a single value together with an integer view type so it can act as a TypeItem; the type is
 * 0 when none is given. Static helpers build one wrapper or convert a whole list, either to
 * List<TypeEntry<T>> or to a raw List<TypeItem>, stamping every element with the same type.
 * Equality and hashing depend on both the wrapped value and the type, so wrappers of equal values
 * but different types are distinct. Each method first lets the Surgeon instrumentation take over
 * the call when it supports that method's key.
 */
package com.r2.diablo.arch.component.hradapter.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置的 item 实现
 *
 */

public final class TypeEntry<T> implements TypeItem<T> {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Type given by the one-argument constructor and by every helper that takes no type argument.
     */
    public static final int DEFAULT_ITEM_TYPE = 0;
    /**
     * Both fields are set only in the constructors and never reassigned, so equals and hashCode
     * change only if the wrapped value's own equality changes.
     */
    private T              mEntry;
    private int            mType;

    public TypeEntry(T item) {
        mEntry = item;
        mType = DEFAULT_ITEM_TYPE;
    }

    public TypeEntry(T item, int type) {
        mEntry = item;
        mType = type;
    }

    @SuppressWarnings("unchecked")
    public static <T> TypeEntry<T> toEntry(T item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-60974733")) {
            return (TypeEntry<T>) surgeon.surgeon$dispatch("-60974733", new Object[]{item});
        }
        // A null value yields null rather than a wrapper. The list helpers instead wrap null
        // elements as they are.
        if (item == null) {
            return null;
        }
        return new TypeEntry<T>(item);
    }

    @SuppressWarnings("unchecked")
    public static <T> TypeEntry<T> toEntry(T item, int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-248789648")) {
            return (TypeEntry<T>) surgeon.surgeon$dispatch("-248789648", new Object[]{item, type});
        }
        if (item == null) {
            return null;
        }
        return new TypeEntry<T>(item, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<TypeEntry<T>> toEntryList(List<T> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1761983008")) {
            return (List<TypeEntry<T>>) surgeon.surgeon$dispatch("1761983008", new Object[]{list});
        }
        // A fresh ArrayList is returned even for null or empty input, so callers never get null
        // and may add to the result.
        List<TypeEntry<T>> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        // Order and size follow the input: [a, b] becomes two wrappers of type 0, with a first.
        for (T item : list) {
            result.add(new TypeEntry<T>(item));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<TypeEntry<T>> toEntryList(List<T> list, int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1399041067")) {
            return (List<TypeEntry<T>>) surgeon.surgeon$dispatch("1399041067", new Object[]{list, type});
        }
        List<TypeEntry<T>> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (T item : list) {
            result.add(new TypeEntry<T>(item, type));
        }
        return result;
    }

    /**
     * Same wrapping as toEntryList, but the result is typed as a raw TypeItem list so it can hold
     * these wrappers alongside other TypeItem implementations.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<TypeItem> toItemList(List<T> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1272842371")) {
            return (List<TypeItem>) surgeon.surgeon$dispatch("1272842371", new Object[]{list});
        }
        List<TypeItem> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (T item : list) {
            result.add(new TypeEntry<T>(item));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<TypeItem> toItemList(List<T> list, int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-879416792")) {
            return (List<TypeItem>) surgeon.surgeon$dispatch("-879416792", new Object[]{list, type});
        }
        // As in the other helpers, null or empty input gives a new empty list, and every element,
        // null included, is wrapped with the given type.
        List<TypeItem> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (T item : list) {
            result.add(new TypeEntry<T>(item, type));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getEntry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1894898575")) {
            return (T) surgeon.surgeon$dispatch("1894898575", new Object[]{this});
        }
        return mEntry;
    }

    @Override
    public int getItemType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "431486747")) {
            return (Integer) surgeon.surgeon$dispatch("431486747", new Object[]{this});
        }
        return mType;
    }

    @Override
    public boolean equals(Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "885473408")) {
            return (Boolean) surgeon.surgeon$dispatch("885473408", new Object[]{this, obj});
        }
        // Any TypeItem implementation, not only TypeEntry, is compared through the static helper.
        // Other objects, including null, give false.
        if (!(obj instanceof TypeItem)) {
            return false;
        }
        return equals(this, (TypeItem) obj);
    }

    /**
     * Two items match when they are the same reference, or when both are non-null with equal item
     * types and with entries that are both null or equal by the first entry's own equals.
     */
    public static boolean equals(TypeItem item1, TypeItem item2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-775396636")) {
            return (Boolean) surgeon.surgeon$dispatch("-775396636", new Object[]{item1, item2});
        }
        if (item1 == item2) {
            return true;
        }
        if (item1 == null || item2 == null) {
            return false;
        }
        if (item1.getItemType() != item2.getItemType()) {
            return false;
        }
        // The first item's entry drives the comparison: entries x and x with types 1 and 1 give
        // true, while a null entry matches only another null entry.
        if (item1.getEntry() != null) {
            return item1.getEntry().equals(item2.getEntry());
        } else if (item2.getEntry() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1528548297")) {
            return (Integer) surgeon.surgeon$dispatch("-1528548297", new Object[]{this});
        }
        // Combines the entry hash and the type so that equal wrappers hash alike: an entry hashing
        // to 7 with type 2 gives 31*7+2 = 219, and a null entry with type 3 gives 3.
        int result = mEntry != null ? mEntry.hashCode() : 0;
        result = 31 * result + mType;
        return result;
    }
}
