/*
 * Keeps a sorted list from ComparatorList and, beside it, a HashMap from each element's key to
 * that element, so lookup can find a stored element by key without scanning. Each add, insert, set
 * and remove override updates the map and calls the matching superclass method, so the list and
 * the map change together. Subclasses supply the key through keyOf. Each override first asks the
 * static ISurgeon hook whether it handles that method's id; if it does, the whole call goes to the
 * hook and neither the map nor the list is touched here.
 */
package com.gallafen.gcmall.imsdk.common.reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sorting.ComparatorList;

/**
 * Elements with equal keys share one map entry, and the one put last is the one lookup returns.
 */
public abstract class KeyIndexedList<K, V> extends ComparatorList<V> {

  /**
   * Checked at the start of every method; when it supports a method's id, it takes the call in
   * place of the local body.
   */
  private static transient ISurgeon $surgeonFlag;

  // Maps each element's key to the element for fast lookup.
  private final Map<K, V> index = new HashMap<>();

  public KeyIndexedList(Comparator<V> comparator) {
    super(comparator);
  }

  /**
   * Null entries are skipped for the map but are still handed to the superclass with the rest of
   * the list.
   */
  @Override public boolean addAllAt(int locFromLow, List<V> list) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-555131191")) {
      return (Boolean) surgeon.surgeon$dispatch("-555131191", new Object[]{this, locFromLow, list});
    }
    for (V value : list) {
      if (value != null) {
        index.put(keyOf(value), value);
      }
    }
    return super.addAllAt(locFromLow, list);
  }

  @Override public boolean add(V value) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-781665632")) {
      return (Boolean) surgeon.surgeon$dispatch("-781665632", new Object[]{this, value});
    }
    index.put(keyOf(value), value);
    return super.add(value);
  }

  @Override public boolean addAll(@NonNull Collection<? extends V> collection) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1018433566")) {
      return (Boolean) surgeon.surgeon$dispatch("1018433566", new Object[]{this, collection});
    }
    for (V value : collection) {
      if (value == null) {
        continue;
      }
      index.put(keyOf(value), value);
    }
    return super.addAll(collection);
  }

  /**
   * Both the map and the list are emptied, so lookup returns null for any value afterwards.
   */
  @Override public void clear() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-494986604")) {
      surgeon.surgeon$dispatch("-494986604", new Object[]{this});
      return;
    }
    index.clear();
    super.clear();
  }

  @Override public int appendAll(List<V> list) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1734130676")) {
      return (Integer) surgeon.surgeon$dispatch("1734130676", new Object[]{this, list});
    }
    for (V value : list) {
      if (value != null) {
        index.put(keyOf(value), value);
      }
    }
    return super.appendAll(list);
  }

  @Override public int prependAll(List<V> list) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1492831076")) {
      return (Integer) surgeon.surgeon$dispatch("-1492831076", new Object[]{this, list});
    }
    for (V value : list) {
      if (value != null) {
        index.put(keyOf(value), value);
      }
    }
    return super.prependAll(list);
  }

  @Override public boolean insertAllAt(int i, List<V> list) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-297645241")) {
      return (Boolean) surgeon.surgeon$dispatch("-297645241", new Object[]{this, i, list});
    }
    for (V value : list) {
      if (value != null) {
        index.put(keyOf(value), value);
      }
    }
    return super.insertAllAt(i, list);
  }


  /**
   * The key's entry is removed before the superclass removes the element. If another element with
   * the same key is still in the list, that shared entry is gone too, and lookup no longer finds
   * it.
   */
  @Override public boolean remove(@Nullable Object o) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2013887995")) {
      return (Boolean) surgeon.surgeon$dispatch("-2013887995", new Object[]{this, o});
    }
    if (o != null) {
      index.remove(keyOf((V) o));
    }
    return super.remove(o);
  }

  @Override public boolean removeAll(@NonNull Collection<?> collection) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2093015783")) {
      return (Boolean) surgeon.surgeon$dispatch("-2093015783", new Object[]{this, collection});
    }
    for (Object o : collection) {
      if (o == null) {
        continue;
      }
      index.remove(keyOf((V) o));
    }
    return super.removeAll(collection);
  }

  @Override public boolean removeItems(List<V> list) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1316884651")) {
      return (Boolean) surgeon.surgeon$dispatch("-1316884651", new Object[]{this, list});
    }
    for (V value : list) {
      if (value != null) {
        index.remove(keyOf(value));
      }
    }
    return super.removeItems(list);
  }

  @Override public V set(int index, V element) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1640644818")) {
      return (V) surgeon.surgeon$dispatch("1640644818", new Object[]{this, index, element});
    }
    // The replaced element's key is dropped first, then the new element is mapped.
    V old = super.set(index, element);
    // Unmapping the old element before mapping the new one matters when both have the same key.
    // With key A for both, remove then put leaves A mapped to the new element, while the reverse
    // order would leave no entry for A.
    if (old != null) {
      this.index.remove(keyOf(old));
    }
    if (element != null) {
      this.index.put(keyOf(element), element);
    }
    return old;
  }

  @Override public void add(int index, V element) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "279008607")) {
      surgeon.surgeon$dispatch("279008607", new Object[]{this, index, element});
      return;
    }
    if (element != null) {
      this.index.put(keyOf(element), element);
    }
    super.add(index, element);
  }

  /**
   * The map is updated only after super.remove returns, because the element to unmap is known only
   * once it has been taken out at that position.
   */
  @Override public V remove(int index) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2138258612")) {
      return (V) surgeon.surgeon$dispatch("2138258612", new Object[]{this, index});
    }
    V remove = super.remove(index);
    if (remove != null) {
      this.index.remove(keyOf(remove));
    }
    return remove;
  }

  @Override public boolean addAll(int index, @NonNull Collection<? extends V> c) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2122918097")) {
      return (Boolean) surgeon.surgeon$dispatch("-2122918097", new Object[]{this, index, c});
    }
    for (V value : c) {
      if (value == null) {
        continue;
      }
      this.index.put(keyOf(value), value);
    }
    return super.addAll(index, c);
  }

  @Override public boolean retainAll(@NonNull Collection<?> c) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-2099234278")) {
      return (Boolean) surgeon.surgeon$dispatch("-2099234278", new Object[]{this, c});
    }
    return false;
  }

  /**
   * Returns the stored element whose key equals keyOf(value), which may be a different object from
   * value. For example, if keyOf reads only an id, a probe holding that id finds the full element
   * held in the list. Null input or an unknown key gives null.
   */
  public V lookup(V value) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2083376907")) {
      return (V) surgeon.surgeon$dispatch("2083376907", new Object[]{this, value});
    }
    if (value == null) {
      return null;
    }
    return index.get(keyOf(value));
  }

  /**
   * The result is used as a HashMap key, so its equals and hashCode must not change while the
   * element is stored, or later removals and lookups miss the entry.
   */
  public abstract K keyOf(V value);
}
