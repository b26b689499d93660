/*
 * Adds a lookup by key on top of the notifying list: each non-null element is also stored in a
 * HashMap under the key getIdentity derives from it, so get finds the stored element matching a
 * probe without scanning the list. Each overridden mutator except retainAll updates the map around
 * the parent call, which changes the list and notifies callbacks.
 */
package com.gallafen.gcmall.imsdk.common.reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuickObservableArrayList<K, V> extends ObservableArrayList<V> {
    // Hotfix hook installed by the Surgeon runtime
    private static transient ISurgeon $surgeonFlag;

    /**
     * Identity key to element; a later element with the same key replaces the earlier map entry
     * while both stay in the list.
     */
    private final Map<K, V> map;

    public QuickObservableArrayList(Comparator<V> comparator) {
        super(comparator);
        map = new HashMap<>();
    }

    @Override
    public boolean add(V t) {
        ISurgeon surgeon = $surgeonFlag;
        // As in the parent, each method here but getIdentity starts with this hook guard, which
        // skips the body when the hook supports the key.
        if (InstrumentAPI.support(surgeon, "911854039")) {
            return (Boolean) surgeon.surgeon$dispatch("911854039", new Object[]{this, t});
        }
        // The map is filled before super.add, so callbacks fired by the parent can already find
        // the element through get.
        map.put(getIdentity(t), t);
        return super.add(t);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends V> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "430228743")) {
            return (Boolean) surgeon.surgeon$dispatch("430228743", new Object[]{this, c});
        }
        // Null items still go into the list but get no map entry, since getIdentity is not called
        // on them.
        for (V item : c) {
            if (item == null) {
                continue;
            }
            final K identity = getIdentity(item);
            map.put(identity, item);
        }
        return super.addAll(c);
    }

    @Override
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1431009227")) {
            surgeon.surgeon$dispatch("1431009227", new Object[]{this});
            return;
        }
        // Cleared before the parent clears and notifies, so callbacks see an empty map too.
        map.clear();
        super.clear();
    }

    /**
     * Maps each probe to the stored element with the same identity and drops probes without a
     * match, so the result may be shorter than the input.
     */
    public List<V> getAll(List<V> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1339043983")) {
            return (List) surgeon.surgeon$dispatch("1339043983", new Object[]{this, list});
        }
        List<V> ret = new ArrayList<>();
        for (V item : list) {
            V v = get(item);
            if (v != null) {
                ret.add(v);
            }
        }
        return ret;
    }

    @Override
    public boolean remove(@Nullable Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "944771950")) {
            return (Boolean) surgeon.surgeon$dispatch("944771950", new Object[]{this, o});
        }
        map.remove(o);
        // The parent finds the index and calls remove(int), which this class overrides, so the
        // entry keyed by the element's identity is dropped there.
        return super.remove(o);
    }

    /** Not supported; the list is left unchanged. */
    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1842548591")) {
            return (Boolean) surgeon.surgeon$dispatch("-1842548591", new Object[]{this, c});
        }
        return false;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1836330096")) {
            return (Boolean) surgeon.surgeon$dispatch("-1836330096", new Object[]{this, c});
        }
        // Identities are dropped for every given item, whether or not it is in the list; the
        // parent then removes the items and reports the runs.
        for (Object item : c) {
            if (item == null) {
                continue;
            }
            final K identity = getIdentity((V) item);
            map.remove(identity);
        }
        return super.removeAll(c);
    }

    @Override
    public V set(int index, V element) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-137326519")) {
            return (V) surgeon.surgeon$dispatch("-137326519", new Object[]{this, index, element});
        }
        // The parent replaces the slot and notifies first; the map then swaps keys, e.g. replacing
        // A with key 1 by B with key 2 removes key 1 and adds key 2.
        V old = super.set(index, element);
        if (old != null) {
            map.remove(getIdentity(old));
        }
        if (element != null) {
            final K identity = getIdentity(element);
            map.put(identity, element);
        }
        return old;
    }

    @Override
    public void add(int index, V element) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1238510856")) {
            surgeon.surgeon$dispatch("1238510856", new Object[]{this, index, element});
            return;
        }
        if (element != null) {
            final K identity = getIdentity(element);
            map.put(identity, element);
        }
        super.add(index, element);
    }

    @Override
    public V remove(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "801951261")) {
            return (V) surgeon.surgeon$dispatch("801951261", new Object[]{this, index});
        }
        // Removal runs first so the key removed is that of the element actually taken out.
        V v = super.remove(index);
        if (v != null) {
            final K identity = getIdentity(v);
            map.remove(identity);
        }
        return v;
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends V> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1117568870")) {
            return (Boolean) surgeon.surgeon$dispatch("1117568870", new Object[]{this, index, c});
        }
        for (V item : c) {
            if (item == null) {
                continue;
            }
            final K identity = getIdentity(item);
            map.put(identity, item);
        }
        return super.addAll(index, c);
    }

    /** Looks up the stored element that has the same identity as the given one. */
    public V get(V t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1056191668")) {
            return (V) surgeon.surgeon$dispatch("1056191668", new Object[]{this, t});
        }
        // A null probe returns null without calling getIdentity.
        if (t == null) {
            return null;
        }
        return map.get(getIdentity(t));
    }

    /**
     * Gives the map key for an element; it must return the same key for an element each time, or
     * later lookups and removals miss the entry.
     */
    public abstract K getIdentity(V t);
}
