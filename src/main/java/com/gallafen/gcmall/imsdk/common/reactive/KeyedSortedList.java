/*
 * Keeps a HashMap from a subclass-defined key to element beside the sorted list it extends, so a
 * lookup by key needs no scan of the list. The add, merge, insert, remove and set overrides each
 * first offer the call to the ISurgeon hook, then keep the map in step, then hand the work to the
 * SortedList parent; set and remove by index touch the map only after the parent has acted.
 * Subclasses supply just keyOf, and findByKey reads the map with the key of a probe element.
 */
package com.gallafen.gcmall.imsdk.common.reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import collections.SortedList;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * KeyedSortedList is a SortedList that can find elements efficiently
 * by using an element key.
 *
 */
public abstract class KeyedSortedList<K, V> extends SortedList<V> {
  /**
   * Read at the top of every override: when InstrumentAPI.support accepts it for that method's
   * string id, the receiver and arguments go to surgeon$dispatch and its result is returned, so
   * neither the map nor the parent list is touched. Being static, one value governs all instances.
   */
  private static transient ISurgeon $surgeonFlag;
  /**
   * Holds the element last stored under each key; a later element with an equal key replaces the
   * earlier entry, so for keys A1 then A2 sharing key 7, get(7) yields A2. K needs consistent
   * equals and hashCode for the HashMap.
   */
  private final Map<K, V> indexByKey = new HashMap<>();

  public KeyedSortedList(Comparator<V> comparator) {
    super(comparator);
  }

  @Override
  public boolean addIntervalAt(int index, List<V> elements) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-555131191")) {
      return (Boolean) surgeon.surgeon$dispatch("-555131191", new Object[]{this, index, elements});
    }
    // Nulls are skipped so keyOf never sees them, yet they are still passed on to the parent in
    // the full list.
    for (V element : elements) {
      if (element == null) {
        continue;
      }
      // Keys are recorded before delegating, so what the map holds does not depend on the boolean
      // the parent returns.
      indexByKey.put(keyOf(element), element);
    }
    return super.addIntervalAt(index, elements);
  }

  @Override
  public boolean add(V element) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-781665632")) {
      return (Boolean) surgeon.surgeon$dispatch("-781665632", new Object[]{this, element});
    }
    indexByKey.put(keyOf(element), element);
    return super.add(element);
  }

  @Override
  public boolean addAll(@NonNull Collection<? extends V> collection) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1018433566")) {
      return (Boolean) surgeon.surgeon$dispatch("1018433566", new Object[]{this, collection});
    }
    // Same pattern as the interval adds: index each non-null element, then let the parent insert
    // the whole collection.
    for (V element : collection) {
      if (element == null) {
        continue;
      }
      indexByKey.put(keyOf(element), element);
    }
    return super.addAll(collection);
  }

  @Override
  public void clear() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-494986604")) {
      surgeon.surgeon$dispatch("-494986604", new Object[]{this});
      return;
    }
    // Map is emptied before the list so both end empty together.
    indexByKey.clear();
    super.clear();
  }

  @Override
  public int mergeIntervalWatched(List<V> elements) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1734130676")) {
      return (Integer) surgeon.surgeon$dispatch("1734130676", new Object[]{this, elements});
    }
    // The parent's int result is returned unchanged; only the map update is added here.
    for (V element : elements) {
      if (element == null) {
        continue;
      }
      indexByKey.put(keyOf(element), element);
    }
    return super.mergeIntervalWatched(elements);
  }

  @Override
  public int mergeIntervalNotify(List<V> elements) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1492831076")) {
      return (Integer) surgeon.surgeon$dispatch("-1492831076", new Object[]{this, elements});
    }
    for (V element : elements) {
      if (element == null) {
        continue;
      }
      indexByKey.put(keyOf(element), element);
    }
    return super.mergeIntervalNotify(elements);
  }

  @Override
  public boolean insertIntervalBefore(int index, List<V> elements) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-297645241")) {
      return (Boolean) surgeon.surgeon$dispatch("-297645241", new Object[]{this, index, elements});
    }
    for (V element : elements) {
      if (element == null) {
        continue;
      }
      indexByKey.put(keyOf(element), element);
    }
    return super.insertIntervalBefore(index, elements);
  }

  @Override
  public boolean remove(@Nullable Object element) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2013887995")) {
      return (Boolean) surgeon.surgeon$dispatch("-2013887995", new Object[]{this, element});
    }
    // The unchecked cast hands the argument straight to keyOf; the key's entry is dropped before
    // the parent searches for the element.
    if (element != null) {
      indexByKey.remove(keyOf((V) element));
    }
    return super.remove(element);
  }

  @Override
  public boolean removeAll(@NonNull Collection<?> collection) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2093015783")) {
      return (Boolean) surgeon.surgeon$dispatch("-2093015783", new Object[]{this, collection});
    }
    // Every non-null item's key is removed from the map, then the parent removes the items from
    // the list.
    for (Object element : collection) {
      if (element == null) {
        continue;
      }
      indexByKey.remove(keyOf((V) element));
    }
    return super.removeAll(collection);
  }

  @Override
  public V set(int index, V element) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1640644818")) {
      return (V) surgeon.surgeon$dispatch("1640644818", new Object[]{this, index, element});
    }
    // The parent replaces the slot first so the displaced element is known. Its key is dropped
    // only if the map still points to that exact instance: with A (key 1) at index 0 and a later B
    // (key 1) in the map, set(0, C with key 2) leaves 1 mapped to B and adds 2 to C.
    V previous = super.set(index, element);
    if (previous != null && indexByKey.get(keyOf(previous)) == previous) {
      indexByKey.remove(keyOf(previous));
    }
    // If element shares the displaced element's key, the entry was just removed and is re-added
    // here, ending mapped to the new element.
    if (element != null) {
      indexByKey.put(keyOf(element), element);
    }
    return previous;
  }

  @Override
  public boolean removeFromIntervals(List<V> elements) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1316884651")) {
      return (Boolean) surgeon.surgeon$dispatch("-1316884651", new Object[]{this, elements});
    }
    for (V element : elements) {
      if (element == null) {
        continue;
      }
      indexByKey.remove(keyOf(element));
    }
    return super.removeFromIntervals(elements);
  }

  @Override
  public void add(int index, V element) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "279008607")) {
      surgeon.surgeon$dispatch("279008607", new Object[]{this, index, element});
      return;
    }
    // A null goes into the list without touching the map, since it has no key.
    if (element == null) {
      super.add(index, element);
      return;
    }
    indexByKey.put(keyOf(element), element);
    super.add(index, element);
  }

  @Override
  public V remove(int index) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2138258612")) {
      return (V) surgeon.surgeon$dispatch("2138258612", new Object[]{this, index});
    }
    // The map is updated only after the parent reports what it removed; a null slot leaves the map
    // as it was.
    V element = super.remove(index);
    if (element == null) {
      return null;
    }
    indexByKey.remove(keyOf(element));
    return element;
  }

  @Override
  public boolean addAll(int index, @NonNull Collection<? extends V> collection) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2122918097")) {
      return (Boolean) surgeon.surgeon$dispatch("-2122918097", new Object[]{this, index, collection});
    }
    for (V element : collection) {
      if (element == null) {
        continue;
      }
      indexByKey.put(keyOf(element), element);
    }
    return super.addAll(index, collection);
  }

  @Override
  public boolean retainAll(@NonNull Collection<?> collection) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2099234278")) {
      return (Boolean) surgeon.surgeon$dispatch("-2099234278", new Object[]{this, collection});
    }
    //todo not implemented
    return false;
  }

  /**
   * Recomputed on every add, remove and lookup, so an element's key must stay the same while it is
   * in the list or its map entry can no longer be found.
   */
  public abstract K keyOf(V element);

  /**
   * Takes an element, not a key: keyOf(probe) is looked up and the stored element with an equal
   * key is returned, possibly a different instance. Null probes and unknown keys both give null.
   */
  public V findByKey(V element) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2083376907")) {
      return (V) surgeon.surgeon$dispatch("2083376907", new Object[]{this, element});
    }
    if (element == null) {
      return null;
    }
    return indexByKey.get(keyOf(element));
  }
}
