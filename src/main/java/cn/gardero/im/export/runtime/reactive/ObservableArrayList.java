/*
 * Keeps an ArrayList that reports each change to registered callbacks as inserted, removed or
 * changed position ranges. Every mutator locks on the list, applies the change through the
 * ArrayList superclass, then notifies callbacks with positions in the changed list. removeAll
 * finds elements by binary search with the comparator, so it needs the list kept sorted by it; the
 * add methods do not enforce that order.
 */
package cn.gardero.im.export.runtime.reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 范型要求：实现{@link Comparable#compareTo(Object)} 或者 {@link #ObservableArrayList(Comparator)}，否则会抛出异常
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    /**
     * The copy-on-write list lets a callback add or remove callbacks during a notification without
     * breaking the loop; being transient, it is skipped by Java serialization.
     */
    private transient CopyOnWriteArrayList<OnListChangedCallback> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Ordering for the binary searches in removeAll; the list must be sorted by it for those
     * searches to work.
     */
    protected final Comparator<T> comparator;

    public ObservableArrayList(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    private void checkPositionSorted(int position, T item) {
        if (position > 0 && comparator.compare(get(position - 1), item) >= 0) {
            throw new IllegalArgumentException("illegal order, element is smaller than pre element. element = " + item);
        }

        if (position < size() - 1 && comparator.compare(get(position + 1), item) <= 0) {
            throw new IllegalArgumentException("illegal order, element is larger than last element. element = " + item);
        }
    }

    /**
     * 将需要移除的元素按其在列表中的位置分组
     */
    private List<List<T>> collectModifyRange(Collection<?> collection) {
        // Splits the found elements into runs with consecutive positions in this list, in
        // collection order, dropping absent ones. For list [a,b,c,d,e] and collection [b,c,e] the
        // indices are 1, 2, 4, giving [[b,c],[e]]. A run grows only when an index is one more than
        // the previous one, so the collection should follow list order to form long runs.
        final List<List<T>> lastChanges = new ArrayList<>();
        if (collection.isEmpty()) {
            return lastChanges;
        }
        // The first loop skips absent elements until one is found to start the first run.
        int lastIndex = 0;
        T startItem = null;
        Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T next = (T) iterator.next();
            lastIndex = Collections.binarySearch(this, next, comparator);
            if (lastIndex >= 0) {
                startItem = next;
                break;
            }
        }
        if (startItem == null) {
            return lastChanges;
        }
        List<T> items = new ArrayList<>();
        items.add(startItem);
        while (iterator.hasNext()) {
            T item = (T) iterator.next();
            int index = Collections.binarySearch(this, item, comparator);
            if (index < 0) {
                continue;
            }
            if (lastIndex == index - 1) {
                items.add(item);
            } else {
                lastChanges.add(new ArrayList<>(items));
                items.clear();
                items.add(item);
            }
            lastIndex = index;
        }
        // The last run is still open after the loop and is added here.
        lastChanges.add(new ArrayList<>(items));
        return lastChanges;
    }

    private void onChanged() {
        for (OnListChangedCallback callback : mListeners) {
            callback.onChanged(this);
        }
    }

    private void onItemRangeChanged(int positionStart, int itemCount) {
        for (OnListChangedCallback callback : mListeners) {
            callback.onItemRangeChanged(this, positionStart, itemCount);
        }
    }

    private void onItemRangeInserted(int positionStart, int itemCount) {
        for (OnListChangedCallback callback : mListeners) {
            callback.onItemRangeInserted(this, positionStart, itemCount);
        }
    }

    private void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        for (OnListChangedCallback callback : mListeners) {
            callback.onItemRangeMoved(this, fromPosition, toPosition, itemCount);
        }
    }

    private void onItemRangeRemoved(int positionStart, int itemCount) {
        for (OnListChangedCallback callback : mListeners) {
            callback.onItemRangeRemoved(this, positionStart, itemCount);
        }
    }

    @Override
    public boolean add(T item) {
        synchronized (this) {
            super.add(item);
            onItemRangeInserted(size() - 1, 1);
            return true;
        }
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        synchronized (this) {
            // The old size is where the appended range starts: for size 3 plus two items the
            // callback gets (3, 2).
            int lastSize = size();
            boolean result = super.addAll(c);
            if (result) {
                onItemRangeInserted(lastSize, size() - lastSize);
            }
            return result;
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            int size = size();
            super.clear();
            if (size != 0) {
                onItemRangeRemoved(0, size);
            }
        }
    }

    /**
     * Shifts the items between the two positions one step toward fromPosition, then stores the
     * item at toPosition; for [a,b,c,d], move(1, 3) gives [a,c,d,b].
     */
    public boolean move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return false;

        synchronized (this) {
            // Only a negative fromPosition or a toPosition at or past the size is checked here;
            // other bad indexes fail in get or set.
            if (fromPosition < 0 || toPosition >= size()) {
                throw new IndexOutOfBoundsException(String.format("list size is %d, but fromPosition is %d, toPosition is %d", size(), fromPosition, toPosition));
            }
            T item = get(fromPosition);
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    // super.set keeps each shift from notifying through the overridden set.
                    super.set(i, get(i + 1));
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    super.set(i, get(i - 1));
                }
            }
            super.set(toPosition, item);
            // Reported as one changed range spanning both ends, not as a move; move(1, 3) reports
            // (1, 3).
            if (fromPosition < toPosition) {
                onItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
            } else {
                onItemRangeChanged(toPosition, fromPosition - toPosition + 1);
            }
            return true;
        }
    }

    @Override
    public boolean remove(@Nullable Object object) {
        synchronized (this) {
            int index = indexOf(object);
            if (index < 0) {
                return false;
            }
            // Notifies through the overridden remove(int); the lock is reentrant, so the nested
            // synchronized block does not block.
            remove(index);
            return true;
        }
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        // Removes run by run so each removal is reported as one contiguous range; returns true
        // once any element of the collection was found.
        synchronized (this) {
            List<List<T>> modifyList = collectModifyRange(collection);
            if (modifyList.isEmpty()) {
                return false;
            }
            for (List<T> modify : modifyList) {
                // Searched again because earlier removals shift later indexes: with [a,b,c,d,e]
                // and runs [b,c] then [e], e is found at 2, not 4.
                int position = Collections.binarySearch(this, modify.get(0), comparator);
                if (position < 0) {
                    continue;
                }
                // Matches by equals and drops every equal occurrence, while the reported count is
                // the run size.
                super.removeAll(modify);
                onItemRangeRemoved(position, modify.size());
            }
            return true;
        }
    }

    @Override
    public T set(int index, T element) {
        synchronized (this) {
            T old = super.set(index, element);
            onItemRangeChanged(index, 1);
            return old;
        }
    }

    @Override
    public void add(int index, T element) {
        synchronized (this) {
            super.add(index, element);
            onItemRangeInserted(index, 1);
        }
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> c) {
        synchronized (this) {
            boolean result = super.addAll(index, c);
            if (result) {
                onItemRangeInserted(index, c.size());
            }
            return result;
        }
    }

    @Override
    public T remove(int index) {
        synchronized (this) {
            T removed = super.remove(index);
            onItemRangeRemoved(index, 1);
            return removed;
        }
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        // Duplicates are kept, so a callback added twice is notified twice; removal drops one
        // registration.
        mListeners.add(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        mListeners.remove(callback);
    }

}
