/*
 * Keeps a HashMap index from a subclass-supplied identity key to each element held in the
 * observable list, so that a stored element can be found by key instead of by scanning the list.
 * The add, add-at-index, addAll, set, remove, removeAll and clear overrides update the index and
 * delegate to the superclass. Set and remove-by-index call the superclass first, because they need
 * the element it displaces. The get and getAll methods read only the index, and subclasses supply
 * just getIdentity.
 */
package cn.gardero.im.export.runtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.export.runtime.reactive.ObservableArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuickObservableArrayList<K, V> extends ObservableArrayList<V> {
    /**
     * Maps each identity key to the element stored under it; HashMap.put overwrites, so a later
     * element with an equal key replaces the earlier entry.
     */
    private final Map<K, V> map = new HashMap<>();

    public QuickObservableArrayList(Comparator<V> comparator) {
        super(comparator);
    }

    @Override
    public boolean add(V v) {
        map.put(getIdentity(v), v);
        return super.add(v);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends V> c) {
        for (V v : c) {
            if (v == null) {
                continue;
            }
            map.put(getIdentity(v), v);
        }
        return super.addAll(c);
    }

    @Override
    public void clear() {
        map.clear();
        super.clear();
    }

    /**
     * Resolves each probe to its stored element and keeps the probes' order, dropping null or
     * unmatched probes. Example: probes with keys 3, 9, 5, where only 3 and 5 are stored, give
     * [stored 3, stored 5].
     */
    public List<V> getAll(List<V> messages) {
        List<V> list = new ArrayList<>();
        for (V message : messages) {
            V v = get(message);
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }

    @Override
    public boolean remove(@Nullable Object o) {
        if (o != null) {
            map.remove(getIdentity((V) o));
        }
        return super.remove(o);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        for (Object o : c) {
            if (o == null) {
                continue;
            }
            map.remove(getIdentity((V) o));
        }
        return super.removeAll(c);
    }

    @Override
    public V set(int index, V element) {
        // The replaced element's entry is dropped, then the new element is mapped.
        V old = super.set(index, element);
        if (old != null) {
            map.remove(getIdentity(old));
        }
        if (element != null) {
            map.put(getIdentity(element), element);
        }
        return old;
    }

    @Override
    public void add(int index, V element) {
        if (element != null) {
            map.put(getIdentity(element), element);
        }
        super.add(index, element);
    }

    @Override
    public V remove(int index) {
        // The removed element is only known once super.remove returns, so its key is unindexed
        // afterwards.
        V remove = super.remove(index);
        if (remove != null) {
            map.remove(getIdentity(remove));
        }
        return remove;
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends V> c) {
        for (V v : c) {
            if (v == null) {
                continue;
            }
            map.put(getIdentity(v), v);
        }
        return super.addAll(index, c);
    }

    // Retaining is not supported; the list is left unchanged.
    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return false;
    }

    /**
     * The index relies on equals and hashCode of this key, so it must not change while its element
     * is held.
     */
    public abstract K getIdentity(V v);

    /**
     * Returns the instance held in the list rather than v, so any object whose key matches fetches
     * the stored element; a null probe gives null.
     */
    public V get(V v) {
        if (v == null) {
            return null;
        }
        return map.get(getIdentity(v));
    }
}
