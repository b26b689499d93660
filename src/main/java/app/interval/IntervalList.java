/*
 * Keeps a sequence of Interval objects ordered by a comparator and exposes one of them, picked by
 * watchingIndex, as an ordinary List<T>. get, size, iterator, set, remove and index-based add all
 * act only on that watched interval's data. Writes take the object's monitor. Data that does not
 * fit the watched interval goes through addIntervalAt or insertIntervalBefore into
 * mergeIntervalWatched, which rebuilds the interval list with mergeInto and then recomputes
 * watchingIndex. Listeners get positions relative to the watched interval, either as ranged
 * insert, remove and change events or as a whole-list onChanged when no single range describes the
 * change.
 */
package app.interval;

import androidx.annotation.NonNull;

import com.gallafen.gcmall.imsdk.common.reactive.ObservableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 区间列表容器。
 *
 * <p>该集合以“连续区间 + 当前激活区间索引”为核心结构：
 * - 每个 {@link Interval} 内部有序且连续；
 * - 列表按区间维度逐段读写；
 * - 通过 {@link #watchingIndex} 指向当前可见区间。</p>
 *
 * <p>并发策略：大部分写操作通过 synchronized(this) 串行化，
 * 读操作多数直接读取内部列表或副本。</p>
 */
public abstract class IntervalList<T> implements List<T>, IntervalNavigator<T>, ObservableList<T> {

    /**
     * 区间分片列表。
     *
     * <p>每个元素是连续区间；允许存在多个区间，也可在特定操作中保持区间间无重叠。</p>
     */
    private volatile List<Interval<T>> intervals = new ArrayList<>(4);

    /**
     * 当前激活区间在 {@link #intervals} 中的索引。
     *
     * <p>-1 表示当前无可见区间。</p>
     */
    private volatile int watchingIndex = -1;

    /**
     * 变更监听器集合。
     */
    private final transient CopyOnWriteArrayList<ListChangedCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * 空列表常量。
     */
    private final transient List<T> emptyList = Collections.emptyList();

    /**
     * 元素比较器，定义排序与连续性判断语义。
     */
    protected final Comparator<T> comparator;

    /**
     * The comparator decides both sort position and duplicates, since the binary searches in add,
     * remove and replaceExisting treat compare == 0 as the same element.
     */
    public IntervalList(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    /**
     * 若当前为空可直接接受新区间。
     */
    private boolean tryAddSingle(Interval<T> interval) {
        // Handles the two states with nothing real to merge into: no intervals at all, or a single
        // empty interval, which is replaced. In both cases the new interval becomes index 0 and
        // listeners get onChanged. Otherwise it returns true only when the incoming interval is
        // empty, so callers treat an empty addition as finished without touching any state.
        if (intervals.isEmpty()) {
            intervals.add(interval);
            if (setWatchingIndex(0)) {
                notifyChanged();
            }
            return true;
        } else if (intervals.size() == 1 && intervals.get(0).isEmpty()) {
            intervals.clear();
            intervals.add(interval);
            if (setWatchingIndex(0)) {
                notifyChanged();
            }
            return true;
        }
        return interval.isEmpty();
    }

    /**
     * 在当前激活区间中写入前校验顺序。
     *
     * <p>该约束只约束当前展示列表，不约束全量区间的拼接顺序。</p>
     */
    private void checkOrder(int index, T element) {
        // Keeps the watched list strictly ascending. With integers [1, 3, 5], set(1, 4) passes
        // because 1 < 4 < 5, while set(1, 5) throws because the next element 5 is not greater than
        // 5. Index 0 skips the left check and the last index skips the right one.
        if (index > 0 && comparator.compare(getCurrentList().get(index - 1), element) >= 0) {
            throw new IllegalArgumentException("illegal order, element is smaller than pre element. element = " + element);
        }
        if (index < getCurrentList().size() - 1 && comparator.compare(getCurrentList().get(index + 1), element) <= 0) {
            throw new IllegalArgumentException("illegal order, element is larger than last element. element = " + element);
        }
    }

    /**
     * 在输入集合中查找“在当前列表中连续存在”的子序列片段。
     *
     * <p>按输入顺序遍历，根据元素在当前列表中的索引是否相邻拆分片段。</p>
     */
    private List<List<T>> findContiguousRuns(Collection<?> collection) {
        // Groups input elements by whether their positions in the watched list follow each other.
        // With watched list [a, b, c, e] and input [a, b, e, x], the binary searches give 0, 1, 3
        // and a miss, producing runs [a, b] and [e]. Elements that are not found are skipped
        // without breaking a run. Only a position exactly one past the previous one continues a
        // run, so descending input starts a new run at every element.
        List<List<T>> result = new ArrayList<>();
        if (collection.isEmpty()) {
            return result;
        }

        List<T> currentRun = new ArrayList<>();
        T lastElement = null;
        Iterator<?> iterator = collection.iterator();
        int lastIndex = -1;

        // 找到第一个存在的元素，建立 run 起点
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            @SuppressWarnings("unchecked")
            T candidate = (T) obj;
            int index = Collections.binarySearch(getCurrentList(), candidate, comparator);
            if (index >= 0) {
                lastElement = candidate;
                lastIndex = index;
                break;
            }
        }

        // A null lastElement means no input element was found in the view, so the result stays
        // empty.
        if (lastElement == null) {
            return result;
        }
        currentRun.add(lastElement);

        // 按当前列表的索引连续性拆分 run
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            @SuppressWarnings("unchecked")
            T element = (T) obj;
            int index = Collections.binarySearch(getCurrentList(), element, comparator);

            if (index >= 0) {
                if (lastIndex == index - 1) {
                    currentRun.add(element);
                } else {
                    result.add(new ArrayList<>(currentRun));
                    currentRun.clear();
                    currentRun.add(element);
                }
                lastIndex = index;
            }
        }

        // The open run is added after the loop, so a non-empty result always ends with the run
        // holding the last found element.
        result.add(new ArrayList<>(currentRun));
        return result;
    }

    /**
     * 返回当前激活区间数据，不会改变现有 intervals 结构。
     */
    private List<T> getCurrentList() {
        // Returns the watched interval's data list itself, so callers that mutate it change the
        // interval directly. With nothing watched it returns the immutable empty list, on which
        // writes throw UnsupportedOperationException.
        synchronized (this) {
            return watchingIndex == -1 ? emptyList : intervals.get(watchingIndex).data;
        }
    }

    /**
     * 将新区间归并进已有区间列表。
     *
     * <p>与新区间不相交的区间原样保留，与新区间重叠的区间并入新区间。</p>
     *
     * @return {新区间在新列表中的位置, 原关注区间之前已写入新列表的区间数}
     */
    private int[] mergeInto(List<Interval<T>> newIntervals, Interval<T> interval) {
        // Walks the old intervals in order. Those wholly below the new interval (end < new start)
        // and those wholly above it (start > new end) are appended to newIntervals; every other
        // one is passed to interval.union and left out. The count of "below" intervals is where
        // the new interval is inserted. Example: with old [1-3], [5-7], [10-12] and new [6-9],
        // [1-3] is below (count 1), [5-7] is unioned and [10-12] is above. The result is [1-3],
        // the merged interval, [10-12], at position 1.
        int newWatchingIndex = 0;
        int currentWatchingIndex = 0;
        for (int i = 0; i < intervals.size(); i++) {
            Interval<T> pre = intervals.get(i);
            // Records how many intervals were already copied when the loop reaches the watched
            // one. This is the slot it holds in the new list, or would hold if it was unioned
            // away.
            if (watchingIndex == i) {
                currentWatchingIndex = newIntervals.size();
            }
            if (comparator.compare(pre.end, interval.start) < 0) {
                newIntervals.add(pre);
                newWatchingIndex++;
            } else if (comparator.compare(pre.start, interval.end) > 0) {
                newIntervals.add(pre);
            } else {
                interval.union(pre);
            }
        }
        // If the old list is ascending, every "below" interval is appended before any "above" one,
        // so inserting at the below-count keeps the new list in order.
        newIntervals.add(newWatchingIndex, interval);
        return new int[]{newWatchingIndex, currentWatchingIndex};
    }

    /**
     * 合并相互重叠的相邻区间。
     *
     * @return 压缩后新的焦点索引，用于保持当前展示位置语义。
     */
    private int collapseIntervals(List<Interval<T>> collapseIntervals) {
        // Sweeps the intervals once. Each interval is united with the running one while overlaps
        // reports true, and the running one is appended when a gap appears. newWatchingIndex is
        // the output size when the watched index is visited, which is the slot of the group that
        // absorbed the watched interval. A watched index of 0 keeps slot 0, and with one interval
        // or none the old index is returned unchanged.
        if (intervals.size() <= 1) {
            return watchingIndex;
        }
        int newWatchingIndex = 0;
        Interval<T> pre = intervals.get(0);
        for (int i = 1; i < intervals.size(); i++) {
            Interval<T> cur = intervals.get(i);
            if (!pre.overlaps(cur)) {
                collapseIntervals.add(pre);
                pre = cur;
            } else {
                pre.union(cur);
            }
            if (i == watchingIndex) {
                newWatchingIndex = collapseIntervals.size();
            }
        }
        collapseIntervals.add(pre);
        return newWatchingIndex;
    }

    /**
     * 根据列表边界变化同步区间边界并尝试压缩区间。
     */
    private boolean updateBounds(int start, int end, T newStart, T newEnd) {
        // Adjusts the watched interval's recorded start and end after an element at the first or
        // last position of the view is written. If the new value stays clear of the neighbouring
        // interval, the bound only widens. If it reaches or passes the neighbour, the bound is
        // overwritten and the whole list is collapsed, moving watchingIndex to the merged slot. It
        // returns true only in that collapsing case, which callers report as onChanged.
        boolean changed = false;
        if (start == 0) {
            // Example: neighbour [1-3] and watched [5-9]. set(0, 4) keeps 3 < 4, so start only
            // widens to 4. set(0, 2) fails 3 < 2, so start becomes 2 and a collapse runs.
            if (getIntervalCount() == 1 || watchingIndex == 0 || comparator.compare(intervals.get(watchingIndex - 1).end, newStart) < 0) {
                if (comparator.compare(newStart, intervals.get(watchingIndex).start) < 0) {
                    intervals.get(watchingIndex).start = newStart;
                }
            } else {
                changed = true;
                intervals.get(watchingIndex).start = newStart;
            }
        }

        if (end == getCurrentList().size() - 1) {
            if (getIntervalCount() == 1 || watchingIndex == getIntervalCount() - 1 || comparator.compare(intervals.get(watchingIndex + 1).start, newEnd) > 0) {
                if (comparator.compare(newEnd, intervals.get(watchingIndex).end) > 0) {
                    intervals.get(watchingIndex).end = newEnd;
                }
            } else {
                intervals.get(watchingIndex).end = newEnd;
                changed = true;
            }
        }

        if (changed) {
            // The collapsed list is built separately and then assigned, so the volatile field
            // switches to it in one write.
            List<Interval<T>> collapseIntervals = new ArrayList<>();
            int newWatchingIndex = collapseIntervals(collapseIntervals);
            intervals = collapseIntervals;
            setWatchingIndex(newWatchingIndex);
            return true;
        }
        return false;
    }

    /**
     * 根据区间头尾变化决定如何发出局部通知。
     *
     * <p>当只有头尾增量扩展时，只发 insert 范围；否则退化为 notifyChanged。</p>
     */
    private void reconcileIntervals(Interval<T> target, Interval<T> current) {
        // Compares the merged interval with the watched interval as it was before merging, to find
        // a single range event. If both recorded bounds moved, or either side has no data, a
        // whole-list change is sent. The element checks below use Objects.equals, not the
        // comparator.
        if (!Objects.equals(target.start, current.start) && !Objects.equals(target.end, current.end)) {
            notifyChanged();
            return;
        }
        if (current.isEmpty() || target.isEmpty()) {
            notifyChanged();
            return;
        }
        T targetStart = target.data.get(0);
        T targetEnd = target.data.get(target.data.size() - 1);
        T oldStart = current.data.get(0);
        T oldEnd = current.data.get(current.data.size() - 1);
        // Growth at the tail: the merged data starts with the old first element and holds the old
        // last element at the old last position. Example: old [2, 4] and merged [2, 4, 6, 8]
        // report an insert at position 2 of 2 items.
        if (Objects.equals(targetStart, oldStart) && target.data.size() >= current.data.size() && Objects.equals(target.data.get(current.data.size() - 1), oldEnd)) {
            notifyItemInserted(current.data.size(), target.data.size() - current.data.size());
            return;
        }
        // Growth at the head mirrors the tail case. Old [6, 8] and merged [2, 4, 6, 8] match at
        // the end and at index 4 − 2 = 2, giving an insert at position 0 of 2 items.
        if (Objects.equals(targetEnd, oldEnd) && target.data.size() >= current.data.size() && Objects.equals(target.data.get(target.data.size() - current.data.size()), oldStart)) {
            notifyItemInserted(0, target.data.size() - current.data.size());
            return;
        }
        notifyChanged();
    }

    /**
     * 按“连续 run”方式删除当前激活区间中存在的元素。
     */
    private boolean removeFromCurrent(Collection<?> collection) {
        // Removes each run from the watched list and reports it as one ranged removal. Each run's
        // position is looked up again just before its removal, because earlier removals shift the
        // indexes. Returns true whenever findContiguousRuns found at least one element.
        List<List<T>> runs = findContiguousRuns(collection);
        if (!runs.isEmpty()) {
            for (List<T> run : runs) {
                int index = Collections.binarySearch(getCurrentList(), run.get(0), comparator);
                if (index < 0) {
                    continue;
                }
                getCurrentList().removeAll(run);
                notifyItemRemoved(index, run.size());
            }
            return true;
        }
        return false;
    }

    // region observable

    /**
     * 通知整表内容变更。
     */
    private void notifyChanged() {
        // Listeners live in a CopyOnWriteArrayList, so the loop sees a snapshot and a callback may
        // add or remove listeners safely. Callbacks run on the writing thread, mostly while the
        // monitor is held.
        for (ListChangedCallback listener : listeners) {
            listener.onChanged(this);
        }
    }

    /**
     * 通知索引区间内元素值变化。
     */
    private void notifyItemChanged(int positionStart, int itemCount) {
        for (ListChangedCallback listener : listeners) {
            listener.onItemRangeChanged(this, positionStart, itemCount);
        }
    }

    /**
     * 通知索引区间内容发生插入。
     */
    private void notifyItemInserted(int positionStart, int itemCount) {
        // positionStart and itemCount are indexes into the watched interval, not across all
        // intervals.
        for (ListChangedCallback listener : listeners) {
            listener.onItemRangeInserted(this, positionStart, itemCount);
        }
    }

    /**
     * 通知索引区间内容发生删除。
     */
    private void notifyItemRemoved(int positionStart, int itemCount) {
        for (ListChangedCallback listener : listeners) {
            listener.onItemRangeRemoved(this, positionStart, itemCount);
        }
    }

    // endregion

    /**
     * 设置当前激活区间索引。
     */
    private boolean setWatchingIndex(int watchingIndex) {
        // Validates against the current intervals size, so it must be called after intervals has
        // been replaced. When it does not throw it returns true, so the callers' if checks always
        // notify.
        if (watchingIndex < 0 || watchingIndex >= intervals.size()) {
            throw new IndexOutOfBoundsException("error index is " + watchingIndex);
        }
        this.watchingIndex = watchingIndex;
        return true;
    }

    /**
     * 按指定区间索引添加一段新区间。
     */
    public boolean addIntervalAt(int interval, List<T> list) {
        // Attaches list after the interval at the given index and merges it through
        // mergeIntervalWatched. If the following interval starts before the new data, the data is
        // still merged but false is returned. When the data lies wholly after the interval at
        // index, that interval's last element is first prepended to list, so the two share an
        // element when merged. The caller's list is modified by that prepend.
        Interval<T> currentInterval = new Interval<>(list, comparator);
        synchronized (this) {
            if (tryAddSingle(currentInterval)) {
                return true;
            }
            if (interval + 1 < intervals.size()) {
                Interval<T> nextInterval = intervals.get(interval + 1);
                if (comparator.compare(nextInterval.start, currentInterval.start) < 0) {
                    mergeIntervalWatched(list);
                    return false;
                }
            }
            if (comparator.compare(intervals.get(interval).end, currentInterval.start) < 0 && !intervals.get(interval).data.isEmpty()) {
                list.add(0, intervals.get(interval).data.get(intervals.get(interval).data.size() - 1));
                mergeIntervalWatched(list);
                return true;
            }
            mergeIntervalWatched(list);
            return true;
        }
    }

    // region list

    @Override
    public boolean add(T t) {
        // Null is rejected. If the watched interval's range contains t, t is inserted into the
        // view. Otherwise it becomes a one-element interval attached after the watched one.
        Objects.requireNonNull(t);
        synchronized (this) {
            if (tryAddSingle(new Interval<>(t, comparator))) {
                return true;
            }
            if (intervals.get(watchingIndex).contains(t)) {
                // Duplicates, as decided by comparator, are rejected. The element goes to its
                // sorted position, which the insertion notice reports.
                int index = Collections.binarySearch(getCurrentList(), t, comparator);
                if (index >= 0) {
                    return false;
                }
                int position = -(index + 1);
                getCurrentList().add(position, t);
                notifyItemInserted(position, 1);
                return true;
            }
            // A mutable ArrayList is needed because addIntervalAt may prepend to the list it
            // receives.
            List<T> list = new ArrayList<>(1);
            list.add(t);
            return addIntervalAt(watchingIndex, list);
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        Objects.requireNonNull(c);
        if (c.isEmpty()) {
            return true;
        }
        // c is copied into an ArrayList because the list passed on may have an element prepended
        // by addIntervalAt.
        Interval<T> interval = new Interval<>(new ArrayList<>(c), comparator);
        synchronized (this) {
            if (tryAddSingle(interval)) {
                return true;
            }
            return addIntervalAt(watchingIndex, interval.data);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            // Listeners stay registered. The view falls back to the empty list because
            // watchingIndex is -1.
            intervals.clear();
            watchingIndex = -1;
            notifyChanged();
        }
    }

    @Override
    public boolean contactWithNext() {
        synchronized (this) {
            // Joins the watched interval with the next one through union and drops the next from
            // the list. The view grows at its tail, so listeners get an insert at the old size
            // with the next interval's element count. Returns false when nothing is watched or the
            // watched interval is the last one.
            if (watchingIndex != -1 && watchingIndex != intervals.size() - 1) {
                Interval<T> next = this.intervals.get(watchingIndex + 1);
                Interval<T> cur = this.intervals.get(watchingIndex);
                int oldSize = cur.data.size();
                cur.union(next);
                this.intervals.remove(watchingIndex + 1);
                notifyItemInserted(oldSize, next.data.size());
            } else {
                return false;
            }
            return true;
        }
    }

    @Override
    public T remove(int index) {
        synchronized (this) {
            // Returns null rather than throwing when nothing is watched. index is a position
            // within the view.
            if (watchingIndex == -1 || intervals.isEmpty()) {
                return null;
            }
            T t = getCurrentList().remove(index);
            notifyItemRemoved(index, 1);
            return t;
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean result = false;
        synchronized (this) {
            // Hidden intervals drop matching elements through List.removeAll, with no
            // notification. Only the watched interval goes through removeFromCurrent and sends
            // ranged removals, and only its outcome becomes the result.
            if (watchingIndex == -1 || intervals.isEmpty() || c == null || c.isEmpty()) {
                return false;
            }

            for (int i = 0; i < intervals.size(); i++) {
                Interval<T> interval = intervals.get(i);
                if (i == watchingIndex) {
                    result = removeFromCurrent(c);
                } else {
                    interval.data.removeAll(c);
                }
            }
            return result;

        }
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        synchronized (this) {
            // Only the view is filtered, and listeners get onChanged whether or not anything was
            // removed.
            boolean success = getCurrentList().retainAll(c);
            notifyChanged();
            return success;
        }
    }

    @Override
    public T set(int index, T element) {
        Objects.requireNonNull(element);
        synchronized (this) {
            // checkOrder runs before the write, so an out-of-order element throws and leaves the
            // list unchanged. Passing index as both start and end lets updateBounds adjust start
            // at index 0 and end at the last position.
            checkOrder(index, element);
            T old = getCurrentList().set(index, element);
            // set already wrote the element, so the bounds update compares against the interval's
            // recorded bounds.
            if (updateBounds(index, index, element, element)) {
                notifyChanged();
            } else {
                notifyItemChanged(index, 1);
            }
            return old;
        }
    }

    /**
     * 从各区间中减去目标集合。
     *
     * <p>对于当前激活区间，直接按连续段删除并局部通知。</p>
     */
    public boolean removeFromIntervals(List<T> allCloser) {
        // removeSet is built once and passed to subtract for each hidden interval, while the
        // watched one goes through removeFromCurrent. The method returns true in every case.
        Interval<T> removeSet = new Interval<>(allCloser, comparator);
        synchronized (this) {
            for (int i = 0; i < intervals.size(); i++) {
                Interval<T> cur = intervals.get(i);
                if (i == watchingIndex) {
                    removeFromCurrent(allCloser);
                } else {
                    cur.subtract(removeSet);
                }
            }
            return true;
        }
    }

    @NonNull
    @Override
    public Object[] toArray() {
        // Only the watched interval is exported. getCurrentList holds the lock just while picking
        // the list, so the read itself runs outside it.
        return getCurrentList().toArray();
    }

    @NonNull
    @Override
    public <T1> T1[] toArray(@NonNull T1[] a) {
        return getCurrentList().toArray(a);
    }

    @Override
    public int hashCode() {
        // Hashing and equality cover all intervals, while the List methods expose only the watched
        // one. Two lists with equal views can therefore differ in equals and hashCode.
        return Objects.hash(intervals);
    }

    @Override
    public void add(int index, T element) {
        Objects.requireNonNull(element);
        synchronized (this) {
            Interval<T> singleElement = new Interval<>(element, comparator);
            if (tryAddSingle(singleElement)) {
                return;
            }
            // Inside the watched range, or at an index strictly inside the view, the element goes
            // to the caller's index after a duplicate check by binary search. At index 0 or size()
            // with an element outside the range, it becomes a new interval before or after the
            // watched one.
            if (intervals.get(watchingIndex).contains(element) || (index != 0 && index != size())) {
                int innerIndex = Collections.binarySearch(getCurrentList(), element, comparator);
                if (innerIndex >= 0) {
                    return;
                }
                getCurrentList().add(index, element);
                notifyItemInserted(index, 1);
                return;
            }
            if (index == 0) {
                insertIntervalBefore(watchingIndex, singleElement.data);
            } else {
                addIntervalAt(watchingIndex, singleElement.data);
            }
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        Objects.requireNonNull(c);
        if (c.isEmpty()) {
            return true;
        }
        Interval<T> add = new Interval<>(new ArrayList<>(c), comparator);
        synchronized (this) {
            if (tryAddSingle(add)) {
                return true;
            }
            // Index 0 places c before the watched interval and index size() places it after. Any
            // other index is used only when the watched interval covers the new one; otherwise
            // false is returned and nothing changes.
            if (index == 0) {
                return insertIntervalBefore(watchingIndex, add.data);
            } else if (index == size()) {
                return addIntervalAt(watchingIndex, add.data);
            } else if (intervals.get(watchingIndex).covers(add)) {
                // 在已有区间内插入中间部分
                boolean success = getCurrentList().addAll(index, c);
                notifyItemInserted(index, c.size());
                return success;
            }
            return false;
        }
    }

    @Override
    public boolean remove(Object o) {
        synchronized (this) {
            if (watchingIndex == -1 || intervals.isEmpty() || o == null) {
                return false;
            }
            int index = Collections.binarySearch(getCurrentList(), (T) o, comparator);
            // When o is not in the view, it is removed from the hidden intervals through
            // removeFromIntervals, which returns true even if nothing matched.
            if (index < 0) {
                List<T> allCloner = new ArrayList<>();
                allCloner.add((T) o);
                return removeFromIntervals(allCloner);
            } else {
                return null != remove(index);
            }
        }
    }

    @Override
    public T get(int index) {
        return getCurrentList().get(index);
    }

    @Override
    public int indexOf(Object o) {
        return getCurrentList().indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        // Empty means the watched interval has no data, even when other intervals hold elements.
        return getCurrentList().isEmpty();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        // Iterates the live watched list, so writes through this class during iteration modify
        // that same list.
        return getCurrentList().iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return getCurrentList().lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator() {
        return getCurrentList().listIterator();
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator(int index) {
        return getCurrentList().listIterator(index);
    }

    @Override
    public int size() {
        // Counts only the watched interval.
        return getCurrentList().size();
    }

    @NonNull
    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // The sublist is backed by the watched interval's data list.
        return getCurrentList().subList(fromIndex, toIndex);
    }

    @Override
    public int getIntervalCount() {
        synchronized (this) {
            return this.intervals.size();
        }
    }

    @Override
    public int getWatchingIndex() {
        // -1 while no interval exists.
        synchronized (this) {
            return watchingIndex;
        }
    }

    /**
     * 合并区间但保留当前关注区间。
     *
     * <p>仅当新区间覆盖当前关注区间时才下发局部通知，同时维持焦点位置。</p>
     *
     * @return 新的焦点索引。
     */
    public int mergeIntervalWatched(List<T> allCloser) {
        // Merges allCloser with mergeInto, then picks the new watched index from where the merged
        // interval sits (newIntervalNum) and the slot where the watched interval was reached
        // (oldNum). Only the case where the merged interval covers the old watched interval sends
        // a notification, through reconcileIntervals.
        Interval<T> put = new Interval<>(allCloser, comparator);
        synchronized (this) {
            if (tryAddSingle(put)) {
                return this.watchingIndex;
            }
            List<Interval<T>> newIntervalList = new ArrayList<>(intervals.size() + 1);
            int[] indexChange = mergeInto(newIntervalList, put);
            int newIntervalNum = indexChange[0];
            int oldNum = indexChange[1];
            // Captured before intervals is replaced, because afterwards the old index may point to
            // a different interval.
            Interval<T> watchingCopy = intervals.get(watchingIndex);
            intervals = newIntervalList;
            int newWatching = this.watchingIndex;
            // Example: old [1-3], [5-7], [10-12] with index 2 watched, and new data below all of
            // them. newIntervalNum is 0 and oldNum is 2, so the index becomes 3, which is still
            // [10-12]. When the merged interval lands after oldNum, the index is left unchanged.
            if (oldNum > newIntervalNum) {
                newWatching = oldNum + 1;
                setWatchingIndex(newWatching);
            } else if (oldNum == newIntervalNum) {
                if (put.covers(watchingCopy)) {
                    newWatching = newIntervalNum;
                    setWatchingIndex(newWatching);
                    reconcileIntervals(put, watchingCopy);
                } else {
                    newWatching = newIntervalNum + 1;
                    setWatchingIndex(newWatching);
                }
            }
            return newWatching;
        }
    }

    /**
     * 合并区间，把焦点切到新区间并下发整表更新。
     */
    public int mergeIntervalNotify(List<T> allCloser) {
        // Runs the same merge as mergeIntervalWatched, but the merged interval becomes the watched
        // one and a single onChanged is sent, unless tryAddSingle already handled the data.
        Interval<T> put = new Interval<>(allCloser, comparator);
        synchronized (this) {
            if (tryAddSingle(put)) {
                return this.watchingIndex;
            }
            List<Interval<T>> newIntervalList = new ArrayList<>(intervals.size() + 1);
            int newIntervalNum = mergeInto(newIntervalList, put)[0];
            intervals = newIntervalList;
            setWatchingIndex(newIntervalNum);
            notifyChanged();
            return newIntervalNum;
        }
    }

    /**
     * Mirrors addIntervalAt on the side before intervalIndex. If the previous interval ends at or
     * after the new data's end, the data is merged but false is returned. If the data ends before
     * the target interval starts, the target's first element is appended to list so the two share
     * an element when merged. The caller's list is modified by that append.
     */
    public boolean insertIntervalBefore(int intervalIndex, List<T> list) {
        Interval<T> newInterval = new Interval<>(list, comparator);
        synchronized (this) {
            if (tryAddSingle(newInterval)) {
                return true;
            }
            // 按区间之间的前后关系做顺序校验，防止重叠写入
            if (intervalIndex > 0) {
                Interval<T> preInterval = intervals.get(intervalIndex - 1);
                if (comparator.compare(preInterval.end, newInterval.end) >= 0) {
                    mergeIntervalWatched(list);
                    return false;
                }
            }

            if (comparator.compare(intervals.get(intervalIndex).start, newInterval.end) > 0 && !intervals.get(intervalIndex).data.isEmpty()) {
                list.add(intervals.get(intervalIndex).data.get(0));
                mergeIntervalWatched(list);
                return true;
            }
            mergeIntervalWatched(list);
            return true;
        }
    }

    /**
     * 切换当前关注区间。
     */
    public boolean watchIndex(int index) {
        synchronized (this) {
            // Unlike setWatchingIndex, this sends onChanged and returns true only when the index
            // actually changes.
            if (index < 0 || index >= intervals.size()) {
                throw new IndexOutOfBoundsException("error index is " + index);
            }
            if (this.watchingIndex != index) {
                this.watchingIndex = index;
                notifyChanged();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 使焦点切到下一个区间（循环），并发出刷新通知。
     */
    @Override
    public boolean watchNext() {
        synchronized (this) {
            if (watchingIndex == -1) {
                return false;
            }
            // Wraps around with modulo: with 3 intervals, index 2 moves to 0.
            if (setWatchingIndex((watchingIndex + 1) % getIntervalCount())) {
                notifyChanged();
            }
            return true;
        }
    }

    /**
     * 使焦点切到上一个区间（循环），并发出刷新通知。
     */
    @Override
    public boolean watchPre() {
        synchronized (this) {
            if (watchingIndex == -1) {
                return false;
            }
            // Adding the count before the modulo keeps the result non-negative: with 3 intervals,
            // index 0 becomes (0 − 1 + 3) % 3 = 2.
            if (setWatchingIndex((watchingIndex - 1 + getIntervalCount()) % getIntervalCount())) {
                notifyChanged();
            }
            return true;
        }
    }

    public List<T> getInterval(int index) {
        synchronized (this) {
            if (index < 0 || index >= intervals.size()) {
                throw new IndexOutOfBoundsException("error index is " + index);
            }
            // The read-only wrapper sits over the live data, so later writes to that interval show
            // through it.
            return Collections.unmodifiableList(intervals.get(index).data);
        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public boolean containsAll(Collection<?> c) {
        // Builds a HashSet of the view, so matching uses equals and hashCode, not the comparator.
        return new HashSet<>(getCurrentList()).containsAll(c);
    }

    @Override
    public boolean contains(Object o) {
        // A linear equals search, unlike add and remove(Object), which locate elements by the
        // comparator.
        return getCurrentList().contains(o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means instances of different subclasses are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        IntervalList<?> that = (IntervalList<?>) o;
        return Objects.equals(intervals, that.intervals);
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The interval list is read under the lock, and [cur] marks the watched interval.
        builder.append("AbIntervalList{\n");
        synchronized (this) {
            for (int i = 0; i < intervals.size(); i++) {
                Interval<T> interval = intervals.get(i);
                builder.append("\t");
                if (i == watchingIndex) {
                    builder.append("[cur]");
                }
                builder.append(interval);
                builder.append(",\n");
            }
        }
        builder.append("}");
        return builder.toString();
    }

    // endregion

    /**
     * 在集合中寻找连续片段后按首元索引批量替换。
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean replaceExisting(Collection<T> values) {
        // First replaces, in the watched view, each contiguous run of values found there.
        // Positions are overwritten from the run's first index, with one ranged change per run.
        // Found values are then removed from values, so the caller's collection is modified and
        // must support removal.
        synchronized (this) {
            List<List<T>> todo = findContiguousRuns(values);
            for (List<T> list : todo) {
                int start = Collections.binarySearch(getCurrentList(), list.get(0), comparator);
                for (int j = 0; j < list.size(); j++) {
                    getCurrentList().set(start + j, list.get(j));
                }
                notifyItemChanged(start, list.size());
                values.removeAll(list);
            }

            // Only values not found in the watched interval reach here. Each one found in another
            // interval is replaced there, and true is returned if any was; no notification is sent
            // for hidden intervals.
            boolean replaced = false;
            for (T t : values) {
                for (int i = 0; i < intervals.size(); i++) {
                    if (i == watchingIndex) {
                        continue;
                    }
                    Interval<T> interval = intervals.get(i);
                    if (interval.contains(t)) {
                        int index = Collections.binarySearch(interval.data, t, comparator);
                        if (index >= 0) {
                            interval.data.set(index, t);
                            replaced = true;
                        }
                    }
                }
            }
            return replaced;
        }
    }

    @Override
    public void addOnListChangedCallback(ObservableList.ListChangedCallback<? extends ObservableList<T>> callback) {
        // No duplicate check is made, so a callback added twice receives each event twice.
        listeners.add(callback);
    }

    @Override
    public void removeOnListChangedCallback(ObservableList.ListChangedCallback<? extends ObservableList<T>> callback) {
        // Removes one registration of the callback.
        listeners.remove(callback);
    }

}
