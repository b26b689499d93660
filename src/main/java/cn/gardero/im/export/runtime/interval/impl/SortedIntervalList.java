/*
 * Keeps an interval list ordered by its comparator: each override first checks whether the
 * incoming elements are already in ascending comparator order and, if not, sorts them before
 * delegating to the same method of AbIntervalList. addAll, containsAll and removeAll copy the
 * collection into a new list first. containIntervalCompletely and containIntervalPartly copy only
 * when sorting is needed, so the caller's input keeps its order. append, insert, insertAndWatch,
 * insertBefore and removeInterval sort the caller's list in place. The comparator given to the
 * constructor is used by both the checks and the sorts.
 */
package cn.gardero.im.export.runtime.interval.impl;

import cn.gardero.im.export.runtime.interval.AbIntervalList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedIntervalList<T> extends AbIntervalList<T> {
    public SortedIntervalList(Comparator<T> comparator) {
        super(comparator);
    }

    public SortedIntervalList(List<T> list, Comparator<T> comparator) {
        super(list, comparator);
    }

    /**
     * Scans adjacent pairs once, and only a strict decrease fails, so equal neighbours count as
     * sorted. For [1, 3, 2] the check at i = 2 compares 2 with 3, gets a negative result and
     * returns false. Null, empty and one-element lists pass without any comparison.
     */
    private boolean isSorted(List<T> list) {
        if (list == null || list.isEmpty() || list.size() == 1) {
            return true;
        }
        int size = list.size();
        for (int i = 1; i < size; i++) {
            if (comparator.compare(list.get(i), list.get(i - 1)) < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // A null collection returns false without reaching the parent.
        if (c == null) {
            return false;
        }
        List<T> sortedList = new ArrayList<>(c.size());
        for (T t : c) {
            sortedList.add(t);
        }
        // The check skips an O(n log n) sort when the input is already ordered; Collections.sort
        // is stable, so equal elements keep their input order.
        if (!isSorted(sortedList)) {
            Collections.sort(sortedList, comparator);
        }
        return super.addAll(sortedList);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        if (c == null) {
            return false;
        }
        List<T> sortedList = new ArrayList<>(c.size());
        for (T t : c) {
            sortedList.add(t);
        }
        if (!isSorted(sortedList)) {
            Collections.sort(sortedList, comparator);
        }
        return super.addAll(index, sortedList);
    }

    @Override
    public boolean append(int size, List<T> list) {
        // Sorting in place reorders the caller's list, and the caller still sees that order after
        // the call.
        if (!isSorted(list)) {
            Collections.sort(list, comparator);
        }
        return super.append(size, list);
    }

    @Override
    public boolean containIntervalCompletely(List<T> interval) {
        if (!isSorted(interval)) {
            // Copying before sorting leaves the caller's interval in its original order.
            interval = new ArrayList<>(interval);
            Collections.sort(interval, comparator);
        }
        return super.containIntervalCompletely(interval);
    }

    @Override
    public boolean containIntervalPartly(List<T> interval) {
        if (!isSorted(interval)) {
            interval = new ArrayList<>(interval);
            Collections.sort(interval, comparator);
        }
        return super.containIntervalPartly(interval);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        if (c == null) {
            return false;
        }
        List<T> sortedList = new ArrayList<>(c.size());
        for (Object t : c) {
            sortedList.add((T) t);
        }
        if (!isSorted(sortedList)) {
            Collections.sort(sortedList, comparator);
        }
        return super.containsAll(sortedList);
    }

    @Override
    public int insert(List<T> list) {
        if (!isSorted(list)) {
            Collections.sort(list, comparator);
        }
        return super.insert(list);
    }

    @Override
    public int insertAndWatch(List<T> list) {
        if (!isSorted(list)) {
            Collections.sort(list, comparator);
        }
        return super.insertAndWatch(list);
    }

    @Override
    public boolean insertBefore(int size, List<T> list) {
        if (!isSorted(list)) {
            Collections.sort(list, comparator);
        }
        return super.insertBefore(size, list);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        if (c == null) {
            return false;
        }
        List<T> sortedList = new ArrayList<>(c.size());
        for (Object t : c) {
            sortedList.add((T) t);
        }
        if (!isSorted(sortedList)) {
            Collections.sort(sortedList, comparator);
        }
        return super.removeAll(sortedList);
    }

    @Override
    public boolean removeInterval(List<T> list) {
        if (!isSorted(list)) {
            Collections.sort(list, comparator);
        }
        return super.removeInterval(list);
    }
}
