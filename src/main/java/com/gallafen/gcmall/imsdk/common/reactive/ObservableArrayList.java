/*
 * Keeps a list that reports each change to registered callbacks as a position range. Every mutator
 * changes the storage while holding the list's own monitor and then calls a private notify helper
 * that loops over the callbacks, so callbacks run on the mutating thread inside that lock.
 * removeAll binary-searches with the comparator from the constructor, so it relies on the elements
 * being sorted by it.
 */
package com.gallafen.gcmall.imsdk.common.reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    // Hotfix hook installed by the Surgeon runtime
    private static transient ISurgeon $surgeonFlag;
    /**
     * Copy-on-write, so a callback may register or unregister callbacks during a notification; the
     * running loop keeps the snapshot it started with.
     */
    private transient CopyOnWriteArrayList<ListChangedCallback> mListeners;
    protected final Comparator<T> comparator;
    public ObservableArrayList(Comparator<T> comparator) {
        super();
        this.comparator = comparator;
        mListeners = new CopyOnWriteArrayList<>();
    }

    private void checkPositionSorted(int position, T element) {
        ISurgeon surgeon = $surgeonFlag;
        // This guard opens each method of the class: when InstrumentAPI.support accepts the hook
        // and key, the hook handles the call and the body below is skipped.
        if (InstrumentAPI.support(surgeon, "-1313074498")) {
            surgeon.surgeon$dispatch("-1313074498", new Object[]{this, position, element});
            return;
        }
        if ((position > 0 && comparator.compare(this.get(position - 1), element) >= 0)) {
            throw new IllegalArgumentException("illegal order, element is smaller than pre element. element = " + element);
        }
        if ((position < size() - 1 && comparator.compare(this.get(position + 1), element) <= 0)) {
            throw new IllegalArgumentException("illegal order, element is larger than last element. element = " + element);
        }
    }

    private void onChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "625658746")) {
            surgeon.surgeon$dispatch("625658746", new Object[]{this});
            return;
        }
        for (ListChangedCallback callback : mListeners) {
            callback.onChanged(this);
        }
    }

    private void onItemRangeChanged(final int positionStart, final int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "210246290")) {
            surgeon.surgeon$dispatch("210246290", new Object[]{this, positionStart, itemCount});
            return;
        }
        // Callbacks run in registration order, each given this list as sender plus the arguments
        // unchanged.
        for (ListChangedCallback callback : mListeners) {
            callback.onItemRangeChanged(this, positionStart, itemCount);
        }
    }

    private void onItemRangeInserted(final int positionStart, final int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "970041452")) {
            surgeon.surgeon$dispatch("970041452", new Object[]{this, positionStart, itemCount});
            return;
        }
        for (ListChangedCallback callback : mListeners) {
            callback.onItemRangeInserted(this, positionStart, itemCount);
        }
    }

    private void onItemRangeMoved(final int fromPosition,
                                  final int toPosition, final int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "312048432")) {
            surgeon.surgeon$dispatch("312048432", new Object[]{this, fromPosition, toPosition, itemCount});
            return;
        }
        for (ListChangedCallback callback : mListeners) {
            callback.onItemRangeMoved(this, fromPosition, toPosition, itemCount);
        }
    }

    private void onItemRangeRemoved(final int positionStart, final int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-550891418")) {
            surgeon.surgeon$dispatch("-550891418", new Object[]{this, positionStart, itemCount});
            return;
        }
        for (ListChangedCallback callback : mListeners) {
            callback.onItemRangeRemoved(this, positionStart, itemCount);
        }
    }

    @Override
    public boolean add(T t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2117981966")) {
            return (Boolean) surgeon.surgeon$dispatch("2117981966", new Object[]{this, t});
        }
        // The lock spans both the change and the notification, so no other mutator of this class
        // can slip between them.
        synchronized (this) {
            super.add(t);
            // The appended element sits at the new last index: size 4 becomes 5 and callbacks get
            // (4, 1).
            onItemRangeInserted(size() - 1, 1);
            return true;
        }
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1444365328")) {
            return (Boolean) surgeon.surgeon$dispatch("-1444365328", new Object[]{this, c});
        }
        synchronized (this) {
            // Read before the add, it becomes the first new index: size 3 plus 2 elements reports
            // (3, 2). An empty collection makes super.addAll return false and nothing is reported.
            int previousSize = size();
            boolean ret = super.addAll(c);
            if (ret) {
                onItemRangeInserted(previousSize, size() - previousSize);
            }
            return ret;
        }
    }

    @Override
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1019663106")) {
            surgeon.surgeon$dispatch("1019663106", new Object[]{this});
            return;
        }
        synchronized (this) {
            // Read before super.clear, which leaves size at 0; an already empty list reports
            // nothing.
            final int size = size();
            super.clear();
            if (size != 0) {
                onItemRangeRemoved(0, size);
            }
        }
    }

    /**
     * Moves one element to toPosition, shifting those between by one, and reports the whole span
     * as changed rather than moved. Trace on [a, b, c, d, e] moving 1 to 3: b is held, c and d
     * shift left, b lands at 3, giving [a, c, d, b, e] and a change of (1, 3). Equal positions
     * return false with no callback.
     */
    public boolean move(int fromPosition, int toPosition) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-461544530")) {
            return (Boolean) surgeon.surgeon$dispatch("-461544530", new Object[]{this, fromPosition, toPosition});
        }
        if (fromPosition == toPosition) {
            return false;
        }
        synchronized (this) {
            if (fromPosition < 0 || toPosition >= size()) {
                throw new IndexOutOfBoundsException(String.format("list size is %d, but fromPosition is %d, toPosition is %d", size(), fromPosition, toPosition));
            }
            T element = get(fromPosition);
            if (fromPosition < toPosition) {
                // super.set writes the storage directly, so the shifts raise no callbacks and skip
                // subclass overrides of set; a single notification follows.
                for (int i = fromPosition; i < toPosition; i++) {
                    super.set(i, get(i + 1));
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    super.set(i, get(i - 1));
                }
            }
            super.set(toPosition, element);
            // The changed span covers both end positions inclusive, hence the + 1.
            if (fromPosition < toPosition) {
                onItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
            } else {
                onItemRangeChanged(toPosition, fromPosition - toPosition + 1);
            }
            return true;
        }
    }

    /**
     * Removes the first element equal to o through remove(int), which sends the callback and, in a
     * subclass, runs that subclass's override too; returns false with no callback when o is
     * absent.
     */
    @Override
    public boolean remove(@Nullable Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1005446871")) {
            return (Boolean) surgeon.surgeon$dispatch("1005446871", new Object[]{this, o});
        }
        synchronized (this) {
            int position = indexOf(o);
            if (position >= 0) {
                remove(position);
                return true;
            }
        }
        return false;
    }

    /**
     * 从集合中删除跟本集合的交集
     */
    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-408549369")) {
            return (Boolean) surgeon.surgeon$dispatch("-408549369", new Object[]{this, c});
        }
        synchronized (this) {
            // Each run becomes one removal callback rather than one per element.
            final List<List<T>> list = collectModifyRange((Collection<T>) c);
            if (list.isEmpty()) {
                return false;
            }
            for (final List<T> range : list) {
                // The start is searched again in the current list because earlier runs are already
                // gone and later positions have shifted; e.g. removing run [b, c] from [a, b, c,
                // d, e] leaves e at 2, so run [e] is reported as (2, 1).
                int indexStart = Collections.binarySearch(ObservableArrayList.this, range.get(0), comparator);
                if (indexStart < 0) {
                    continue;
                }
                // ArrayList.removeAll is called directly, so this class's remove methods send no
                // extra per-element callbacks.
                super.removeAll(range);
                onItemRangeRemoved(indexStart, range.size());
            }
            return true;
        }
    }

    /**
     * Groups the elements of the collection found in this list into runs of
     * consecutive positions.
     */
    private List<List<T>> collectModifyRange(Collection<T> collection) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1245089972")) {
            return (List) surgeon.surgeon$dispatch("1245089972", new Object[]{this, collection});
        }
        int position = 0;
        List<List<T>> ret = new ArrayList<>();
        if (collection.isEmpty()) {
            return ret;
        }
        List<T> modify = new ArrayList<>();
        T start = null;
        Iterator<T> iterator = collection.iterator();
        // Skips leading elements absent from the list and seeds the first run with the first one
        // found.
        while (iterator.hasNext()) {
            T t = iterator.next();
            int indexStart = Collections.binarySearch(ObservableArrayList.this, t, comparator);
            if (indexStart >= 0) {
                start = t;
                position = indexStart;
                break;
            }
        }
        // No element of the collection was found, so no runs are returned.
        if (start == null) {
            return ret;
        }
        modify.add(start);
        while (iterator.hasNext()) {
            T t = iterator.next();
            // Elements the binary search misses are skipped without closing the current run.
            int indexStart = Collections.binarySearch(ObservableArrayList.this, t, comparator);
            if (indexStart < 0) {
                continue;
            }
            // A found element extends the run only if its index is one past the previous one.
            // Trace with list [a, b, c, d, e] and collection [b, c, e, x]: b seeds at 1, c at 2
            // extends it, e at 4 closes [b, c] and starts [e], x is skipped, giving [[b, c], [e]].
            if (position == indexStart - 1) {
                modify.add(t);
            } else {
                // A copy is stored because modify is cleared and reused for the next run.
                ret.add(new ArrayList<>(modify));
                modify.clear();
                modify.add(t);
            }
            position = indexStart;
        }
        // The run still open when the iterator ends is stored here.
        ret.add(new ArrayList<>(modify));
        return ret;
    }

    /**
     * Replaces one slot, reports a one-item change and returns the previous element.
     */
    @Override
    public T set(int index, T element) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1699110336")) {
            return (T) surgeon.surgeon$dispatch("1699110336", new Object[]{this, index, element});
        }
        synchronized (this) {
            T value = super.set(index, element);
            onItemRangeChanged(index, 1);
            return value;
        }
    }

    /**
     * Inserts and reports (index, 1); the elements from index on shift right.
     */
    @Override
    public void add(int index, T element) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-26229071")) {
            surgeon.surgeon$dispatch("-26229071", new Object[]{this, index, element});
            return;
        }
        synchronized (this) {
            super.add(index, element);
            onItemRangeInserted(index, 1);
        }
    }

    /**
     * Reports c.size() items inserted at index, and nothing when super.addAll returns false for an
     * empty collection.
     */
    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1160272483")) {
            return (Boolean) surgeon.surgeon$dispatch("-1160272483", new Object[]{this, index, c});
        }
        synchronized (this) {
            final boolean ret = super.addAll(index, c);
            if (ret) {
                onItemRangeInserted(index, c.size());
            }
            return ret;
        }
    }

    /**
     * Removes and reports (index, 1); remove(Object) also ends up here.
     */
    @Override
    public T remove(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "862626182")) {
            return (T) surgeon.surgeon$dispatch("862626182", new Object[]{this, index});
        }
        synchronized (this) {
            final T value = super.remove(index);
            onItemRangeRemoved(index, 1);
            return value;
        }
    }

    /**
     * Callbacks are notified in registration order; adding the same callback twice makes it run
     * twice per change.
     */
    @Override
    public void addOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1646288829")) {
            surgeon.surgeon$dispatch("1646288829", new Object[]{this, callback});
            return;
        }
        mListeners.add(callback);
    }

    /**
     * Takes out one registration, the first equal to the callback.
     */
    @Override
    public void removeOnListChangedCallback(ListChangedCallback<? extends ObservableList<T>> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-265563194")) {
            surgeon.surgeon$dispatch("-265563194", new Object[]{this, callback});
            return;
        }
        mListeners.remove(callback);
    }
}
