/*
 * Pairs the unsorted interval list with a HashMap from a subclass-supplied identity key to each
 * stored element, so that elements can be found by key without a scan. Besides the standard List
 * mutators, the interval operations append, insert, insertAndWatch, insertBefore and
 * removeInterval are overridden. Each of these adds or drops the index entries for the non-null
 * elements of its batch, then delegates and passes the superclass result through. Set and
 * remove-by-index delegate first, because they need the displaced element. The get and getAll
 * methods read only the index.
 */
package cn.gardero.im.export.runtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.export.runtime.interval.impl.UnSortedIntervalList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuickUnSortedIntervalList<K, V> extends UnSortedIntervalList<V> {

    /**
     * Maps each identity key to its stored element; a later element with an equal key overwrites
     * the earlier entry.
     */
    private final Map<K, V> map = new HashMap<>();

    public QuickUnSortedIntervalList(Comparator<V> comparator) {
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
    public boolean append(int tag, List<V> intervalList) {
        // Indexes every non-null element of the batch before the superclass places it, and passes
        // the tag through unchanged.
        for (V v : intervalList) {
            if (v != null) {
                map.put(getIdentity(v), v);
            }
        }
        return super.append(tag, intervalList);
    }

    @Override
    public void clear() {
        map.clear();
        super.clear();
    }

    /**
     * Keeps the probes' order and skips null or unmatched probes, so the result may be shorter
     * than messages. Example: probes with keys 1 and 4, where only 4 is stored, give [stored 4].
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
    public int insert(List<V> sortedIntervalList) {
        // Indexing here does not depend on where the superclass places the elements, since the map
        // keeps no positions; the int result is passed through unchanged.
        for (V v : sortedIntervalList) {
            if (v != null) {
                map.put(getIdentity(v), v);
            }
        }
        return super.insert(sortedIntervalList);
    }

    @Override
    public int insertAndWatch(List<V> sortedIntervalList) {
        // Indexes the batch the same way insert does; only the superclass call differs.
        for (V v : sortedIntervalList) {
            if (v != null) {
                map.put(getIdentity(v), v);
            }
        }
        return super.insertAndWatch(sortedIntervalList);
    }

    @Override
    public boolean insertBefore(int position, List<V> sortedIntervalList) {
        // The position is only forwarded, because the index needs no position.
        for (V v : sortedIntervalList) {
            if (v != null) {
                map.put(getIdentity(v), v);
            }
        }
        return super.insertBefore(position, sortedIntervalList);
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
    public boolean removeInterval(List<V> messages) {
        // Drops the key of each non-null element in the interval before the superclass removes the
        // interval itself.
        for (V m : messages) {
            if (m != null) {
                map.remove(getIdentity(m));
            }
        }
        return super.removeInterval(messages);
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
        // The key is only known from the element that super.remove returns, so unindexing comes
        // after the removal.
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
     * Equal keys must mark the same logical element, and a key must stay stable while its element
     * is stored, because HashMap hashes it once at insertion.
     */
    public abstract K getIdentity(V v);

    /**
     * Returns the stored instance whose key matches v's key, not v itself; gives null for a null
     * probe or an unknown key.
     */
    public V get(V v) {
        if (v == null) {
            return null;
        }
        return map.get(getIdentity(v));
    }
}
