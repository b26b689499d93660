/*
 * Holds comparator-ordered elements as an ascending list of Interval ranges and exposes exactly
 * one of them, the watched (anchor) interval, through the List interface, since every List read
 * and write goes through getList(). Interval-level calls (insert, insertBefore, append,
 * contactWithNext) build or merge Interval objects, with insertInterval and mergeInterval
 * rebuilding the interval list and re-placing the anchor. Mutations run under synchronized(this)
 * and then report to OnListChangedCallback listeners. Edits to the watched interval produce ranged
 * insert, remove, change or move events, while broader changes such as merges or re-anchoring
 * produce onChanged. Each binary search assumes the searched data is sorted by the comparator.
 */
package cn.gardero.im.export.runtime.interval;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.gardero.im.export.runtime.reactive.ObservableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可以使用 {@link #watch(int)} 、 {@link #watchPre()} 、{@link #watchNext()} 等 api 方便地切换到某个区间，并对这个区间内的数据进行操作。
 * 已有区间可以通过 {@link #insert(List)} 、 {@link #insertAndWatch(List)} 、{@link #insertBefore(int, List)} 、 {@link #append(int, List)} 方法合并，产生的新区间会自动将已有区间数据添加进来。
 * 列表发生变化时会触发回调。
 *
 * @see #remove(Object)
 * @see #removeAll(Collection)
 * @see #update(Collection)
 * @see #removeInterval(List)
 */
public abstract class AbIntervalList<T> implements List<T>, IIntervalList<T>, ObservableList<T> {

    /**
     * Sentinel anchor meaning nothing is watched: getList() then yields EMPTY, watchNext/watchPre
     * return false and the remove methods return early.
     */
    private static final int NOT_ANCHOR = -1;

    /**
     * Ascending by the comparator; insertInterval and mergeInterval keep neighbours apart by
     * building a new list that replaces this reference, while clear, contactWithNext and
     * checkEmpty edit the current list in place.
     */
    private volatile List<Interval<T>> intervals = new ArrayList<>(4);
    /**
     * 当前观察的下标，即用户定位在哪个区间上
     */
    private volatile int mAnchor = NOT_ANCHOR;

    /**
     * Orders elements inside each interval and between intervals; every binary search uses it, so
     * two elements comparing as 0 are treated as the same element.
     */
    protected final Comparator<T> comparator;

    /**
     * Copy-on-write, so notification loops keep iterating a snapshot even when callbacks are added
     * or removed meanwhile; add/remove of callbacks do not take the lock on this.
     */
    private transient CopyOnWriteArrayList<OnListChangedCallback> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Returned by getList() while no interval is watched, so reads see an empty list and writes
     * through the List methods throw UnsupportedOperationException from the immutable list.
     */
    private final transient List<T> EMPTY = Collections.emptyList();

    //*******************************************************init method start*******************************************************

    public AbIntervalList(Comparator<T> comparator) {
        // Starts with no intervals and NOT_ANCHOR; the first insertion goes through checkEmpty,
        // which installs the data as interval 0 and watches it.
        this.comparator = comparator;
    }

    public AbIntervalList(List<T> list, Comparator<T> comparator) {
        this.comparator = comparator;
        // The list is empty here, so insert returns through checkEmpty with list as the single
        // watched interval; no listener can be registered yet, so the onChanged it fires reaches
        // nobody.
        insert(list);
    }

    //*******************************************************init method end*******************************************************

    //*******************************************************interval api start*******************************************************

    /**
     * 利用二分法查找belong 所在 interval。
     * <p>
     * One should note that: this anchor index may be out to date if someElement was inserted into this list by use api which will change interval such as {@link List#add(Object)} 、{@link #insertAndWatch(List)}
     * , or someElement was updated by {@link #update(Collection)}.
     * <p>
     * This method will update anchor if the element in intervals.
     *
     * @param belong 被包含数据
     * @return 是否发生改变
     */
    @Override
    public boolean watch(T belong) {
        if (belong == null) {
            return false;
        }
        synchronized (this) {
            if (intervals.isEmpty()) {
                return false;
            }
            // Wraps the element as a one-element Interval so the containsCompletely test doubles
            // as a range-membership check.
            Interval<T> need = new Interval<>(belong, comparator);
            // The loop narrows [start, end] until at most two adjacent candidates remain; with one
            // interval, start and end are both 0 and the loop is skipped.
            int start = 0, end = intervals.size() - 1;
            // 当还有多于两个区间待选择时
            while (start + 1 < end) {
                // Example: with 5 intervals the first probe is mid 2; if interval 2 starts after
                // belong, end becomes 2 and the next probe is mid 1, stopping once start + 1 >=
                // end.
                int mid = start + (end - start) / 2;//防止溢出
                Interval<T> interval = intervals.get(mid);
                // interval 完全包含 need
                if (interval.containsCompletely(need)) {
                    // watch(int) returns false when mid is already watched, so the result reports
                    // an anchor change, not whether belong was found.
                    return watch(mid);
                } else if (comparator.compare(interval.start, need.end) > 0) {
                    // interval 在 need 之后，缩小右边界
                    end = mid;
                } else {
                    // Also taken when interval mid ends before belong or overlaps it without
                    // containing it, keeping mid as the left candidate.
                    start = mid;
                }
            }

            // 剩余两个候选区间，依次检查 start 和 end
            if (this.intervals.get(start).containsCompletely(need)) {
                return watch(start);
            } else if (this.intervals.get(end).containsCompletely(need)) {
                return watch(end);
            }
            // belong lies in a gap between intervals or outside all of them; the anchor is left
            // unchanged.
            return false;
        }
    }

    /**
     * 观察指定的下标,下标的数据可以使用{@link #getInterval(int)} 获取。
     *
     * @param anchor 要观察的下标
     * @return 是否成功
     */
    @Override
    public boolean watch(int anchor) {
        synchronized (this) {
            // An invalid index throws instead of returning false, unlike watch(T).
            if (anchor < 0 || anchor >= intervals.size()) {
                throw new IndexOutOfBoundsException("error index is " + anchor);
            }
            // onChanged fires only when the anchor actually moves, so re-watching the current
            // interval is silent.
            if (this.mAnchor != anchor) {
                this.mAnchor = anchor;
                this.onChanged();
                return true;
            }
            return false;
        }
    }

    /**
     * 观察列表中的下一组数据
     *
     * @return 可以观察下一组数据且观察成功为true, 否则false
     */
    @Override
    public boolean watchNext() {
        synchronized (this) {
            if (mAnchor == NOT_ANCHOR) {
                return false;
            }
            // Wraps around: with 3 intervals an anchor of 2 moves to 0. watchWithoutChange returns
            // true whenever it does not throw, so onChanged fires even when a single interval
            // makes the anchor stay put.
            if (watchWithoutChange((mAnchor + 1) % getIntervalCount())) {
                onChanged();
            }
            return true;
        }
    }

    /**
     * 观察列表中的前一组数据
     *
     * @return 可以观察前一组数据且观察成功为true, 否则false
     */
    @Override
    public boolean watchPre() {
        synchronized (this) {
            if (mAnchor == NOT_ANCHOR) {
                return false;
            }
            // Adding the count before the modulo keeps the index non-negative: anchor 0 with 3
            // intervals gives (0 - 1 + 3) % 3 = 2.
            if (watchWithoutChange((mAnchor - 1 + getIntervalCount()) % getIntervalCount())) {
                onChanged();
            }
            return true;
        }
    }

    @Override
    public int getWatchingIndex() {
        synchronized (this) {
            // Returns NOT_ANCHOR (-1) while the list holds no interval.
            return mAnchor;
        }
    }

    @Override
    public List<T> getInterval(int index) {
        synchronized (this) {
            if (index < 0 || index >= intervals.size()) {
                throw new IndexOutOfBoundsException("error index is " + index);
            }
            // The unmodifiable wrapper is a view, so later edits to that interval show through it,
            // but callers cannot write through it.
            return Collections.unmodifiableList(intervals.get(index).data);
        }
    }

    @Override
    public int getIntervalCount() {
        synchronized (this) {
            return intervals.size();
        }
    }

    @Override
    public int insertAndWatch(List<T> data) {
        // Built before taking the lock; the Interval constructor receives the caller's list.
        Interval<T> need = new Interval<>(data, comparator);
        synchronized (this) {
            // On an empty list, data becomes interval 0 and is watched; an empty data list changes
            // nothing. Either way the current anchor is returned.
            if (checkEmpty(need)) {
                return mAnchor;
            }
            List<Interval<T>> merged = new ArrayList<>(intervals.size() + 1);
            // ints[0] is the slot the (possibly merged) new interval takes in merged; ints[1] is
            // ignored here because the anchor moves to the new interval.
            int[] ints = insertInterval(merged, need);
            int anchor = ints[0];
            intervals = merged;
            // watchWithoutChange either throws or returns true, so the anchor always ends on the
            // new interval and one onChanged covers both the data and the anchor change.
            anchor = watchWithoutChange(anchor) ? anchor : mAnchor;
            onChanged();
            return anchor;
        }
    }

    @Override
    public int insert(List<T> data) {
        // Unlike insertAndWatch, the anchor stays on the data the user was watching, and listeners
        // hear only about changes to that data.
        Interval<T> need = new Interval<>(data, comparator);
        synchronized (this) {
            if (checkEmpty(need)) {
                return mAnchor;
            }
            List<Interval<T>> merged = new ArrayList<>(intervals.size() + 1);

            int[] ints = insertInterval(merged, need);
            int anchor = ints[0];
            // oldAnchor counts the intervals already placed in merged when the watched one was
            // reached, i.e. its slot before need is added.
            int oldAnchor = ints[1];
            // Captured before the swap because the watched Interval may be unioned into need and
            // vanish from the new list.
            Interval<T> oldInterval = intervals.get(mAnchor);
            this.intervals = merged;
            // 原来的 anchor 在新插入区间之后，将 anchor 进行位移即可，要观察的区间和 intervals 中的 interval 相同
            if (oldAnchor > anchor) {
                anchor = oldAnchor + 1;
                watchWithoutChange(anchor);
            } else if (oldAnchor == anchor) {
                // need 完全包含原来观察的区间，更新 anchor 并按范围通知
                if (need.containsCompletely(oldInterval)) {
                    watchWithoutChange(anchor);
                    notifyAddByRange(need, oldInterval);
                } else {
                    // need 在 anchor 之前，需要更新 anchor
                    anchor += 1;
                    watchWithoutChange(anchor);
                }
            } else {
                // 原来的 anchor 在新插入区间之前，保持不变
                anchor = mAnchor;
            }
            return anchor;
        }
    }

    @Override
    public boolean insertBefore(int watchIndex, List<T> needAdd) {
        Interval<T> need = new Interval<>(needAdd, comparator);
        synchronized (this) {
            if (checkEmpty(need)) {
                return true;
            }

            // With an interval before the watched one, a need that ends no later than that
            // interval's end does not extend the watched interval's head; it is inserted normally
            // and false is returned.
            if (watchIndex > 0) {
                // need 的终点不在 pre 的终点之后
                Interval<T> pre = intervals.get(watchIndex - 1);
                if (comparator.compare(pre.end, need.end) >= 0) {
                    insert(needAdd);
                    return false;
                }
            }

            // watchIndex must be a valid interval index, otherwise get throws
            // IndexOutOfBoundsException.
            Interval<T> current = this.intervals.get(watchIndex);
            // 添加的数据和原来的数据存在空隙
            if (comparator.compare(current.start, need.end) > 0 && !intervals.get(watchIndex).data.isEmpty()) {
                needAdd.add(intervals.get(watchIndex).data.get(0));
                insert(needAdd);
                return true;
            } else {
                //contact intervals [start, end) -> [start, end]
                insert(needAdd);
                return true;
            }
        }
    }

    @Override
    public boolean append(int watchIndex, List<T> needAdd) {
        Interval<T> need = new Interval<>(needAdd, comparator);
        synchronized (this) {
            if (checkEmpty(need)) {
                return true;
            }

            // need 的起点在 next 的起点之后
            if ((watchIndex + 1) < intervals.size()) {
                Interval<T> next = intervals.get(watchIndex + 1);
                if (comparator.compare(next.start, need.start) < 0) {
                    insert(needAdd);
                    return false;
                }
            }

            Interval<T> current = this.intervals.get(watchIndex);
            // 添加的数据和原来的数据存在空隙
            if (comparator.compare(current.end, need.start) < 0 && !intervals.get(watchIndex).data.isEmpty()) {
                // Bridges a gap by prepending the watched interval's last element to the caller's
                // list. Example: watched [10..20], needAdd [25,30] becomes [20,25,30], which
                // overlaps and merges.
                needAdd.add(0, intervals.get(watchIndex).data.get(intervals.get(watchIndex).data.size() - 1));
                insert(needAdd);
                return true;
            } else {
                //contact intervals [start, end) -> [start, end]
                insert(needAdd);
                return true;
            }
        }
    }

    /**
     * 将当前观察的区间和下一个区间合并
     *
     * @return 存在下一个区间且合并成功为true, 否则false
     */
    @Override
    public boolean contactWithNext() {
        synchronized (this) {
            // Needs a watched interval that is not the last one; otherwise nothing is merged and
            // false is returned.
            if (mAnchor != NOT_ANCHOR && mAnchor != intervals.size() - 1) {
                Interval<T> next = intervals.get(mAnchor + 1);
                Interval<T> current = intervals.get(mAnchor);
                // Size taken before the union so the callback can report next's elements at the
                // old end. Example: 4 current and 3 next elements give onItemRangeInserted(4, 3).
                int size = current.data.size();
                current.union(next);
                // Edits the interval list in place rather than swapping in a new one as insert
                // does; the anchor index stays valid because only a later slot is removed.
                intervals.remove(mAnchor + 1);
                onItemRangeInserted(size, next.data.size());
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean containIntervalCompletely(List<T> data) {
        // Linear scan over all intervals; the probe Interval is built before the lock is taken.
        Interval<T> need = new Interval<>(data, comparator);
        synchronized (this) {
            for (Interval<T> interval : intervals) {
                if (interval.containsCompletely(need)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean containIntervalPartly(List<T> data) {
        Interval<T> need = new Interval<>(data, comparator);
        synchronized (this) {
            for (Interval<T> interval : intervals) {
                if (interval.containsPartly(need)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 调用此方法时，要注意保证线程安全
     *
     * @param newIntervals 用于添加合并后的 interval
     * @param need         要插入的 interval
     * @return 新区间的下标和原观察区间在 newIntervals 中的下标
     */
    private int[] insertInterval(List<Interval<T>> newIntervals, Interval<T> need) {
        // The caller must hold the lock on this. One ascending pass sorts each existing interval
        // into before, after or overlapping need.
        int anchor = 0, oldAnchor = 0;//anchor index for current watched interval.
        for (int i = 0; i < intervals.size(); i++) {
            Interval<T> ts = intervals.get(i);
            if (mAnchor == i) {
                // Recorded before ts is placed or merged, so it is the slot the watched interval
                // takes if kept, or the slot of need if it was merged.
                oldAnchor = newIntervals.size();
            }
            // need 和 ts 没有交集，且 ts 在 need 之前
            if (comparator.compare(ts.end, need.start) < 0) {
                newIntervals.add(ts);
                anchor++;
            } else if (comparator.compare(ts.start, need.end) > 0) {
                newIntervals.add(ts);
            } else {
                // need grows with each union, so later intervals are compared against the widened
                // bounds. Example: [1-3],[5-8],[10-12] with need [7-11] keep [1-3] before and
                // union the other two into need.
                need.union(ts);
            }
        }
        // 插入到所有在 need 之前的区间之后
        newIntervals.add(anchor, need);

        return new int[]{anchor, oldAnchor};
    }

    /**
     * 调用此方法时，要注意保证线程安全
     */
    private int mergeInterval(List<Interval<T>> newIntervals) {
        if (intervals.size() <= 1) {
            // With at most one interval, newIntervals is left empty and the current anchor is
            // returned.
            return mAnchor;
        }
        // Starts at 0 because the loop begins at index 1; a watched interval at 0 always stays at
        // slot 0.
        int anchor = 0;//anchor index for current watched interval.
        Interval<T> pre = intervals.get(0);
        for (int i = 1; i < intervals.size(); i++) {
            Interval<T> current = intervals.get(i);
            // 位置相邻则可以合并
            if (!pre.containsPartly(current)) {
                newIntervals.add(pre);
                pre = current;
            } else {
                pre.union(current);
            }

            // Whether current was merged into pre or became the new pre, pre will be added at
            // newIntervals.size(), which is the watched interval's new slot.
            if (i == mAnchor) {
                anchor = newIntervals.size();
            }
        }
        newIntervals.add(pre);

        return anchor;
    }

    /**
     * 检查是否需要合并相邻区间
     * 调用此方法之前，必须已经对数据进行了修改
     *
     * @param start 修改的第一个下标
     * @param end   修改的最后一个下标
     * @return 是否需要合并;如果需要合并，此方法会合并各个 interval
     */
    private boolean modifyHeadOrTail(int start, int end, T startData, T endData) {
        // Called after data in the watched interval has been edited. It widens the interval's
        // recorded bounds when the first or last element changed, and merges neighbours that now
        // overlap.
        boolean needUnion = false;
        // Example: intervals [1-5],[10-20] watching the second; set(0, 4) makes 5 >= 4, so the
        // start becomes 4 and a merge follows.
        if (start == 0) {
            // 存在前一个区间，且前一个区间的终点大于等于新的起点时，区间重叠
            if (getIntervalCount() != 1
                    && mAnchor != 0
                    && comparator.compare(intervals.get(mAnchor - 1).end, startData) >= 0) {
                // 存在重叠区间，可以合并
                // 更新当前区间的起点
                intervals.get(mAnchor).start = startData;
                needUnion = true;
            } else {
                // 没有重叠时，新的起点小于当前第一个元素才更新当前区间的起点
                if (comparator.compare(startData, intervals.get(mAnchor).start) < 0) {
                    intervals.get(mAnchor).start = startData;
                }
            }
        }

        // 修改了当前区间的终点位置，且后一个区间的起点小于等于新的终点时，区间重叠
        if (end == getList().size() - 1) {
            if (getIntervalCount() != 1 && mAnchor != getIntervalCount() - 1
                    && comparator.compare(intervals.get(mAnchor + 1).start, endData) <= 0) {
                // 重叠区间，可以合并
                intervals.get(mAnchor).end = endData;
                needUnion = true;
            } else {
                if (comparator.compare(endData, intervals.get(mAnchor).end) > 0) {
                    // 没有相邻的重叠区间，只需要更新当前区间的终点
                    intervals.get(mAnchor).end = endData;
                }
            }
        }

        if (needUnion) {
            List<Interval<T>> merged = new ArrayList<>();
            // Rebuilds the interval list and re-anchors without a callback; the caller fires
            // onChanged because positions may have shifted.
            int anchor = mergeInterval(merged);
            intervals = merged;
            watchWithoutChange(anchor);
            return true;
        }
        return false;
    }

    /**
     * 新区间完全包含原区间时调用。首或尾与原区间对齐时发出插入回调，否则发出整体变化回调。
     *
     * @param update          需要变为的区间
     * @param originalData    原来的区间
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void notifyAddByRange(Interval<T> update, Interval<T> originalData) {
        // If neither bound matches, new data surrounds the old on both sides, which a single
        // insertion range cannot describe, so a full change is sent.
        if (!Objects.equals(update.start, originalData.start) && !Objects.equals(update.end, originalData.end)) {
            onChanged();
            return;
        }

        // 新数据或者原来的数据只要有一个为空，那么直接更新全部
        if (update.isEmpty() || originalData.isEmpty()) {
            onChanged();
            return;
        }

        // Objects.equals comes from java.util.Objects, available from API 19, hence the KITKAT
        // requirement on this method.
        T startData = originalData.data.get(0);
        T endData = originalData.data.get(originalData.data.size() - 1);
        T updateStartData = update.data.get(0);
        T updateEndData = update.data.get(update.data.size() - 1);
        // Head aligned: same first element and the old last element at its old position means
        // items were appended. Example: old [a,b,c], new [a,b,c,d,e] gives onItemRangeInserted(3,
        // 2).
        if (Objects.equals(updateStartData, startData)
                && update.data.size() >= originalData.data.size()
                && Objects.equals(update.data.get(originalData.data.size() - 1), endData)) {
            onItemRangeInserted(originalData.data.size(), update.data.size() - originalData.data.size());
        } else if (Objects.equals(updateEndData, endData)
                && update.data.size() >= originalData.data.size()
                && Objects.equals(update.data.get(update.data.size() - originalData.data.size()), startData)) {
            onItemRangeInserted(0, update.data.size() - originalData.data.size());
        } else {
            onChanged();
        }
    }

    //*******************************************************interval api end*******************************************************

    @Override
    public T remove(int index) {
        synchronized (this) {
            // Only the watched interval is addressed by index; with none watched it returns null
            // instead of throwing.
            if (mAnchor == NOT_ANCHOR || intervals.isEmpty()) {
                return null;
            }
            T t = getList().remove(index);
            onItemRangeRemoved(index, 1);
            return t;
        }
    }

    /**
     * 元素在当前观察的区间中时直接移除，否则通过{@link #removeInterval(List)}移除。
     */
    @Override
    public boolean remove(Object element) {
        synchronized (this) {
            if (mAnchor == NOT_ANCHOR || intervals.isEmpty() || null == element) {
                return false;
            }

            // The element must be of type T comparable by the comparator; the cast is unchecked.
            int index = Collections.binarySearch(getList(), (T) element, comparator);
            if (index < 0) {
                // 当前区间找不到，按区间移除
                boolean found = false;
                for (Interval<T> it : intervals) {
                    // OR-accumulates over every interval without stopping early, only to decide
                    // whether any interval holds the element.
                    found |= Collections.binarySearch(it.data, (T) element, comparator) >= 0;
                }
                if (!found) {
                    return false;
                }
                List<T> data = new ArrayList<>();
                data.add((T) element);
                // Goes through removeInterval as a one-element list, which removes it from
                // unwatched intervals without any callback.
                return removeInterval(data);
            }
            // Reuses remove(int) so listeners get a single-item removal at its index.
            T t = remove(index);
            return t != null;
        }
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        synchronized (this) {
            // Returns false without changes when nothing is watched or c is null or empty.
            if (mAnchor == NOT_ANCHOR || intervals.isEmpty() || null == c || c.isEmpty()) {
                return false;
            }

            boolean result = false;
            Interval<T> interval;
            for (int i = 0; i < intervals.size(); i++) {
                interval = intervals.get(i);
                if (i == mAnchor) {
                    // Only the watched interval produces callbacks, so the result reflects only
                    // whether something was removed there; c must be ascending for
                    // collectModifyRange to group runs.
                    result = notifyRemoveByRange(c);
                } else {
                    // Unwatched intervals are edited silently because listeners only see the
                    // watched data.
                    interval.data.removeAll(c);
                }
            }
            return result;
        }
    }

    /**
     * 按连续范围从当前观察的区间中移除数据，并逐段发出移除回调
     */
    private boolean notifyRemoveByRange(Collection<?> removal) {
        // Elements are grouped into runs of adjacent positions so each run yields one ranged
        // removal instead of one per element.
        List<List<T>> ranges = collectModifyRange(removal);
        if (!ranges.isEmpty()) {
            for (List<T> range : ranges) {
                // The index is searched after the previous run's removal, so it reflects the
                // shifted positions. Example: [a,b,c,d,e] removing [b,c,e] gives removed(1,2),
                // leaving [a,d,e], then removed(2,1).
                int index = Collections.binarySearch(getList(), range.get(0), comparator);
                if (index >= 0) {
                    getList().removeAll(range);
                    onItemRangeRemoved(index, range.size());
                }
            }
            // True once any element was found in the watched interval, even if a later search
            // misses.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从列表中移除指定区间数据。
     */
    @Override
    public boolean removeInterval(List<T> data) {
        // The probe Interval is built before the lock; data must be ascending because the watched
        // interval uses collectModifyRange.
        Interval<T> removal = new Interval<>(data, comparator);
        synchronized (this) {
            Interval<T> interval;
            for (int i = 0; i < intervals.size(); i++) {
                interval = intervals.get(i);
                if (i == mAnchor) {
                    notifyRemoveByRange(data);
                } else {
                    interval.difference(removal);
                }
            }
        }
        // Returns true regardless of whether anything was removed.
        return true;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        synchronized (this) {
            // Acts on the watched interval only and sends onChanged even when nothing was removed.
            boolean changed = getList().retainAll(c);
            onChanged();
            return changed;
        }
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        // Not under the lock on this; the copy-on-write list handles concurrent changes to
        // callbacks.
        mListeners.remove(callback);
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        mListeners.add(callback);
    }

    /**
     * The notifiers run on the mutating thread while the callers hold the lock on this; a callback
     * reading this list from the same thread re-enters the monitor, since Java monitors are
     * reentrant.
     */
    private void onChanged() {
        for (OnListChangedCallback callback : mListeners) {
            callback.onChanged(this);
        }
    }

    /**
     * Uses the raw callback type and passes this list as the sender, like the other notifiers.
     */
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

    /**
     * 批量更新列表中的数据，元素的排序位置不能改变。
     * <p>
     * 当前观察区间中的数据按连续范围替换并发出变化回调；其余数据在其他区间中查找并替换，替换成功一个即返回true。
     *
     * @param update  更新后的数据，需按 comparator 从小到大排列
     * @return 是否在其他区间中更新成功
     */
    public boolean update(Collection<T> update) {
        synchronized (this) {
            // update must be ascending by the comparator so runs of adjacent positions in the
            // watched interval are found.
            List<List<T>> ranges = collectModifyRange(update);
            for (List<T> range : ranges) {
                // Each element replaces the one comparing equal at consecutive positions starting
                // from the run's first match.
                int index = Collections.binarySearch(getList(), range.get(0), comparator);
                for (int i = 0; i < range.size(); i++) {
                    getList().set(index + i, range.get(i));
                }
                onItemRangeChanged(index, range.size());
                // Removes the handled elements from the caller's collection, which therefore must
                // support removeAll.
                update.removeAll(range);
            }

            // Remaining elements are sought in unwatched intervals; the method returns true on the
            // first replacement there, leaving any others untouched and sending no callback.
            for (T t : update) {
                Interval<T> it;
                for (int i = 0; i < intervals.size(); i++) {
                    if (i != mAnchor) {
                        it = intervals.get(i);
                        if (it.contains(t)) {
                            int index = Collections.binarySearch(it.data, t, comparator);
                            if (index >= 0) {
                                it.data.set(index, t);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Also reached when every element belonged to the watched interval, so false does not mean
        // nothing changed.
        return false;
    }

    /**
     * @see #update(Collection)
     */
    public boolean update(T t) {
        Objects.requireNonNull(t);
        synchronized (this) {
            // A match in the watched interval is replaced in place and reported as a one-item
            // change.
            int index = Collections.binarySearch(getList(), t, comparator);
            if (index >= 0) {
                getList().set(index, t);
                onItemRangeChanged(index, 1);
                return true;
            }

            // The element lies within the watched range but is absent; since intervals are kept
            // apart by insertInterval and mergeInterval, no other interval covers it.
            if (mAnchor != NOT_ANCHOR && intervals.get(mAnchor).contains(t)) {
                return false;
            }

            Interval<T> it;
            for (int i = 0; i < intervals.size(); i++) {
                if (i != mAnchor) {
                    it = intervals.get(i);
                    if (it.contains(t)) {
                        index = Collections.binarySearch(it.data, t, comparator);
                        if (index >= 0) {
                            it.data.set(index, t);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    //*******************************************************List implements start*******************************************************

    @Override
    public boolean add(T t) {
        Objects.requireNonNull(t);
        synchronized (this) {
            // On an empty list the element becomes the sole watched interval and true is returned.
            Interval<T> interval = new Interval<>(t, comparator);
            if (checkEmpty(interval)) {
                return true;
            }

            // An element outside the watched range goes through append, which extends the watched
            // interval or inserts a separate one.
            if (!intervals.get(mAnchor).contains(t)) {
                List<T> need = new ArrayList<>(1);
                need.add(t);
                return append(mAnchor, need);
            } else {
                int index = Collections.binarySearch(getList(), t, comparator);
                // An element comparing equal to an existing one is rejected, so the watched data
                // has no comparator duplicates.
                if (index >= 0) {
                    return false;
                }
                // Decodes binarySearch's insertion point: a result of -3 gives index 2.
                index = -(index + 1);
                getList().add(index, t);
                boolean add = true;
                onItemRangeInserted(index, 1);
                return add;
            }
        }
    }

    /**
     * The element specified by the index must be in the current interval in order to better improve performance.<br/>
     * If the element is outside the current interval and the index is the first or last position,
     * it will be inserted before or appended after the current interval.
     */
    @Override
    public void add(int index, T element) {
        Objects.requireNonNull(element);
        synchronized (this) {
            Interval<T> interval = new Interval<>(element, comparator);
            if (checkEmpty(interval)) {
                return;
            }

            // Only an out-of-range element at the head or tail position is routed to insertBefore
            // or append with the Interval's own list; any other case falls through to positional
            // insertion.
            if (!intervals.get(mAnchor).contains(element) && (index == 0 || index == size())) {
                if (index == 0) {
                    insertBefore(mAnchor, interval.data);
                } else {
                    append(mAnchor, interval.data);
                }
                return;
            } else {
                int i = Collections.binarySearch(getList(), element, comparator);
                if (i >= 0) {
                    return;
                }
                // The caller's index is used as is; the documented rule that it lies inside the
                // watched interval keeps sorted order.
                getList().add(index, element);
                onItemRangeInserted(index, 1);
            }
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        Objects.requireNonNull(c);
        if (c.isEmpty()) {
            return true;
        }

        // Copies c so the Interval gets its own mutable list, which append may extend with a
        // bridging element.
        Interval<T> interval = new Interval<>(new ArrayList<T>(c), comparator);
        synchronized (this) {
            if (checkEmpty(interval)) {
                return true;
            }
            // Always goes through append, which may extend the watched interval or insert the data
            // as a separate interval.
            return append(mAnchor, interval.data);
        }
    }

    /**
     * The element specified by the index must be in the current interval in order to better improve performance.<br/>
     * If its position is in the first or last in the current interval,
     * it will be inserted before or appended after the current interval.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        Objects.requireNonNull(c);
        if (c.isEmpty()) {
            return true;
        }

        Interval<T> interval = new Interval<>(new ArrayList<T>(c), comparator);
        synchronized (this) {
            // check list is empty
            if (checkEmpty(interval)) {
                return true;
            }

            if (index == 0) {
                return insertBefore(mAnchor, interval.data);
            } else if (index == size()) {
                return append(mAnchor, interval.data);
            } else {
                // A middle index is accepted only when the watched interval covers the whole new
                // range; otherwise false is returned and nothing is added.
                if (intervals.get(mAnchor).containsCompletely(interval)) {
                    boolean result = getList().addAll(index, c);
                    onItemRangeInserted(index, c.size());
                    return result;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            // Unlike the other List writes, this drops every interval, not just the watched data.
            intervals.clear();
            mAnchor = NOT_ANCHOR;
            onChanged();
        }
    }

    @Override
    public boolean contains(Object o) {
        // The read methods delegate to the watched data; iterators, list iterators and subList are
        // live views of it taken without holding the lock.
        return getList().contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return getList().containsAll(c);
    }

    @Override
    public T get(int index) {
        return getList().get(index);
    }

    @Override
    public int indexOf(Object o) {
        return getList().indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        return getList().isEmpty();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return getList().iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return getList().lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator() {
        return getList().listIterator();
    }

    @NonNull
    @Override
    public ListIterator<T> listIterator(int index) {
        return getList().listIterator(index);
    }

    /**
     * The element specified by the index must be in the current interval in order to better improve performance.<br/>
     * The old and new elements must be between the elements of the preceding and following intervals(if exist).<br/>
     */
    @Override
    public T set(int index, T element) {
        Objects.requireNonNull(element);
        synchronized (this) {
            // Validates against the neighbours before writing, so an out-of-order element throws
            // IllegalArgumentException and leaves the list unchanged.
            checkPositionSorted(index, element);
            T result = getList().set(index, element);
            // A head or tail change that merged intervals shifts positions, so a full onChanged
            // replaces the single-item event.
            if (modifyHeadOrTail(index, index, element, element)) {
                onChanged();
            } else {
                onItemRangeChanged(index, 1);
            }
            return result;
        }
    }

    /**
     * The elements specified by the fromPosition/toPosition must be in the current interval in order to better improve performance.<br/>
     * The old and new elements must be between the elements of the preceding and following intervals(if exist).<br/>
     */
    public boolean move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return false;
        }
        synchronized (this) {
            // Checks only the lower bound of fromPosition and the upper bound of toPosition; other
            // bad indexes fail in get or set.
            if (fromPosition < 0 || toPosition >= getList().size()) {
                throw new IndexOutOfBoundsException(String.format("list size is %d, but fromPosition is %d, toPosition is %d", getList().size(), fromPosition, toPosition));
            }
            List<T> cur = getList();
            T move = cur.get(fromPosition);
            int i = fromPosition;
            // Shifts neighbours one slot toward fromPosition and then drops the element in.
            // Example: moving 1 to 3 in [a,b,c,d,e] gives [a,c,d,b,e].
            if (fromPosition < toPosition) {
                while (i < toPosition) {
                    cur.set(i, cur.get(++i));
                }
            } else {
                while (i > toPosition) {
                    cur.set(i, cur.get(--i));
                }
            }
            cur.set(toPosition, move);

            //check sorted
            try {
                checkPositionSorted(toPosition, cur.get(toPosition));
            } catch (IllegalArgumentException e) {
                // Restores the previous order before rethrowing. Example: [a,c,d,b,e] minus index
                // 3 is [a,c,d,e], and reinserting b at 1 gives [a,b,c,d,e].
                cur.remove(toPosition);
                cur.add(fromPosition, move);
                throw e;
            }

            // Passes the full range so both the head and the tail bounds are rechecked.
            if (modifyHeadOrTail(0, cur.size() - 1, cur.get(0), cur.get(cur.size() - 1))) {
                onChanged();
            } else {
                onItemRangeMoved(fromPosition, toPosition, 1);
            }
            return true;
        }
    }

    @NonNull
    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return getList().subList(fromIndex, toIndex);
    }

    @Override
    public int size() {
        return getList().size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return getList().toArray();
    }

    @NonNull
    @Override
    public <T1> T1[] toArray(@NonNull T1[] a) {
        return getList().toArray(a);
    }

    @Override
    public int hashCode() {
        // Equality and hash depend only on the intervals, so two lists watching different
        // intervals of equal data compare equal.
        return Objects.hash(intervals);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbIntervalList<?> that = (AbIntervalList<?>) o;
        return Objects.equals(intervals, that.intervals);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AbIntervalList").append("{\n");
        synchronized (this) {
            Interval<T> interval;
            for (int i = 0; i < intervals.size(); i++) {
                interval = intervals.get(i);
                // Marks the watched interval with [cur].
                sb.append("\t").append(i == mAnchor ? "[cur]" : "");
                sb.append(interval).append(",\n");
            }
        }
        return sb.append("}").toString();
    }

    private void checkPositionSorted(int position, T posData) {
        // Strict on both sides: a neighbour that compares equal is rejected as well as one out of
        // order.
        if (position > 0 && comparator.compare(getList().get(position - 1), posData) >= 0) {
            throw new IllegalArgumentException("illegal order, element is smaller than pre element. element = " + posData);
        }
        if (position < getList().size() - 1 && comparator.compare(getList().get(position + 1), posData) <= 0) {
            throw new IllegalArgumentException("illegal order, element is larger than last element. element = " + posData);
        }
    }

    private List<T> getList() {
        synchronized (this) {
            // The lock covers only choosing the list; callers outside synchronized blocks then use
            // the live data without it.
            return mAnchor == NOT_ANCHOR ? EMPTY : intervals.get(mAnchor).data;
        }
    }

    /**
     * 列表中没有数据时，以 need 作为唯一区间并观察它。
     *
     * @return 已按空列表处理或 need 为空时为true
     */
    private boolean checkEmpty(Interval<T> need) {
        // When the list has no intervals, need becomes interval 0 even if it is empty, and the
        // later branch then replaces such an empty sole interval.
        if (intervals.isEmpty()) {
            intervals.add(need);
            // watchWithoutChange returns true when it does not throw, so onChanged always fires
            // after seeding.
            if (watchWithoutChange(0)) {
                onChanged();
            }
            return true;
        }
        // 只有一个空区间时直接替换
        if (intervals.size() == 1 && intervals.get(0).isEmpty()) {
            intervals.clear();
            intervals.add(need);
            if (watchWithoutChange(0)) {
                onChanged();
            }
            return true;
        }

        // True tells callers to stop: the list was seeded above or need holds nothing to insert.
        return need.isEmpty();
    }

    /**
     * 将集合中存在于当前观察区间的元素按连续下标分组，集合需按 comparator 从小到大排列
     */
    private List<List<T>> collectModifyRange(Collection<?> update) {
        List<List<T>> ranges = new ArrayList<>();
        if (update.isEmpty()) {
            return ranges;
        }

        List<T> range = new ArrayList<>();

        T firstIn = null;
        int start = 0;
        // One iterator is shared by both loops so elements before the first match are skipped
        // once. Example: watched [a,b,c,d,e] and update [b,c,x,e] give [[b,c],[e]].
        Iterator<?> iterator = update.iterator();
        while (iterator.hasNext()) {
            T t = (T) iterator.next();
            start = Collections.binarySearch(getList(), t, comparator);
            if (start >= 0) {
                firstIn = t;
                break;
            }
        }

        // No element of update lies in the watched interval, so no ranges are returned.
        if (firstIn == null) {
            return ranges;
        }
        range.add(firstIn);

        int position;
        // 下标与上一个元素不连续时，开启新的分组
        while (iterator.hasNext()) {
            T t = (T) iterator.next();

            position = Collections.binarySearch(getList(), t, comparator);
            if (position < 0) {
                // Elements not in the watched interval are skipped without breaking the current
                // run, as x is in the example.
                continue;
            }

            // Adjacent positions extend the run; any jump closes it and starts a new one.
            if (start == position - 1) {
                range.add(t);
            } else {
                ranges.add(new ArrayList<>(range));
                range.clear();
                range.add(t);
            }
            start = position;
        }
        // A copy of the final run is added because range is reused between runs.
        ranges.add(new ArrayList<>(range));
        return ranges;
    }

    /**
     * Sets the anchor without notifying and either throws or returns true; callers hold the lock
     * and decide which callback to send.
     */
    private boolean watchWithoutChange(int anchor) {
        if (anchor < 0 || anchor >= intervals.size()) {
            throw new IndexOutOfBoundsException("error index is " + anchor);
        }
        this.mAnchor = anchor;
        return true;
    }

    //*******************************************************List implements end*******************************************************
}
