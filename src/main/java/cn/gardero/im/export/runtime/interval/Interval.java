/*
 * Keeps a sorted list of elements together with start and end bounds, and offers containment tests
 * plus intersection, difference and union that change the receiver in place and return it. Every
 * ordering test and binary search goes through the stored comparator, so data must already be
 * ascending under it. intersect and difference only trim data and leave start and end as they
 * were, while union moves the bounds outward and merges the lists, either into a new list through
 * copyMerge or back into the existing one through inSituMerge.
 */
package cn.gardero.im.export.runtime.interval;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 *  区间
 *  [start,end]   A
 *  A为空的条件, start,end,data任一为null
 *  data必须有序, 且元素在start,end之间(start,end可以比data的范围大)
 *  Interval是支持交集、差集、并集操作的区间
 *  @param <T>
 */
public class Interval<T> {
    /**
     * Read at the start of each method; when it supports that method's key, the call and its
     * arguments go to surgeon$dispatch and the method body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    // 在data中保留了区间所有有序元素
    public T start;           // 区间起点
    public T end;             // 区间终点
    public ArrayList2<T> data;      // 区间元素,均是在start,end之间的key
    /**
     * Orders elements for every bound check, binary search and merge; it is not part of equals or
     * hashCode, so intervals built with different comparators can still be equal.
     */
    private final Comparator<T> comparator;

    /**
     * Copies the element list into a new ArrayList2, so in-place operations on one interval leave
     * the other's list alone, while start, end and the elements themselves are shared; a null list
     * stays null, keeping the copy empty.
     */
    public Interval(Interval<T> from, Comparator<T> comparator) {
        this.start = from.start;
        this.end = from.end;
        this.data = from.data == null ? null : new ArrayList2<>(from.data);
        this.comparator = comparator;
    }

    /**
     *  推荐传入compare
     * @param list  传入数据，区间必须升序
     * @param compare  比较器
     */
    public Interval(final List<T> list, final Comparator<T> compare) {
        // A null list leaves start, end and data all null, so isEmpty() is true; an empty list
        // sets data but leaves both bounds null, which also counts as empty.
        if (null != list) {
            this.start = list.isEmpty() ? null : list.get(0);
            this.end = list.isEmpty() ? null : list.get(list.size() - 1);
            this.data = new ArrayList2<>(list);
        }
        this.comparator = compare;
    }

    /**
     * 区间的元素必须有序
     * 用于多个比较器的场景
     * @param list
     * @param start
     * @param end
     */
    public Interval(final T start, final T end,final List<T> list,final Comparator<T> compare) {
        //TODO:检查list是否在start,end边界内
        this.start = start;
        this.end = end;
        // ArrayList's copy constructor throws NullPointerException on a null list, so this
        // constructor needs a non-null list.
        this.data = new ArrayList2<>(list);
        this.comparator = compare;
    }

    /**
     *  推荐传入compare
     * @param start 区间起点
     * @param end 区间终点
     * @param compare  比较器
     */
    public Interval(final T start, final T end, final Comparator<T> compare) {
        this.start = start;
        this.end = end;
        this.comparator = compare;
        // Starts with no elements but non-null data, so the interval is non-empty whenever both
        // bounds are set.
        this.data = new ArrayList2<>();
    }

    /**
     *  推荐传入compare
     * @param start 单个元素, 同时作为区间起点和终点
     * @param compare  比较器
     */
    public Interval(final T start, final Comparator<T> compare) {
        this.start = start;
        this.end = start;
        // Capacity 1 holds exactly the single element; a null argument makes both bounds null and
        // the interval empty.
        this.data = new ArrayList2<>(1);
        this.data.add(start);
        this.comparator = compare;
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-507898343")) {
            return (Boolean) surgeon.surgeon$dispatch("-507898343", new Object[]{this, o});
        }
        if (this == o) return true;
        // Requires the exact same class, then compares start, end and data with equals; data
        // compares element by element in order.
        if (o == null || getClass() != o.getClass()) return false;
        Interval<?> interval = (Interval<?>) o;
        return Objects.equals(start, interval.start)
                && Objects.equals(end, interval.end)
                && Objects.equals(data, interval.data);
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-780182576")) {
            return (Integer) surgeon.surgeon$dispatch("-780182576", new Object[]{this});
        }
        // Hashes the same three fields that equals compares, so equal intervals share a hash.
        return Objects.hash(start, end, data);
    }

    public boolean isEmpty() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-651223149")) {
            return (Boolean) surgeon.surgeon$dispatch("-651223149", new Object[]{this});
        }
        // Emptiness depends only on nulls, not on the element count: an interval with set bounds
        // and an empty data list is not empty.
        return start == null ||
                end == null ||
                data == null;
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1748270540")) {
            return (String) surgeon.surgeon$dispatch("-1748270540", new Object[]{this});
        }
        return "Interval{" +
                "start=" + start +
                ", end=" + end +
                ", data=" + data +
                '}';
    }

    /**
     * 清空区间元素
     */
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1347169659")) {
            surgeon.surgeon$dispatch("-1347169659", new Object[]{this});
            return;
        }
        // Removes elements but keeps start and end, so isEmpty() stays false afterwards unless a
        // bound was already null; a null data list is replaced by an empty one.
        if (data != null) {
            data.clear();
        }
        else{
            this.data = new ArrayList2<>();
        }
    }

    /**
     * 判断区间是否包含某个元素
     * @param item
     * @return
     */
    public boolean contains(T item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1926082823")) {
            return (Boolean) surgeon.surgeon$dispatch("-1926082823", new Object[]{this, item});
        }
        // Checks bounds only, inclusive at both ends, and never looks in data: with bounds 3 and
        // 7, item 7 is contained and 8 is not, even if 7 is absent from data.
        if (isEmpty()) {
            return false;
        }
        // 不满足下面的条件一定在区间外
        return !(comparator.compare(start, item) > 0) && !(comparator.compare(end, item) < 0);
    }

    /**
     * 判断是否为子区间
     * @param that 子区间,应该升序且在区间内
     * @return true/false
     */
    public boolean containsCompletely(Interval<T> that) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "702824860")) {
            return (Boolean) surgeon.surgeon$dispatch("702824860", new Object[]{this, that});
        }
        // A null argument is never contained, while an empty one counts as contained even in an
        // empty receiver; otherwise both of that's bounds must lie within this one's, inclusive.
        if (that == null) return false;
        if (that.isEmpty()) {
            return true;
        }
        if (isEmpty()) {
            return false;
        }
        // 是否出界
        return !(comparator.compare(start, that.start) > 0)
                && !(comparator.compare(that.end, end) > 0);
    }


    /**
     * 部分重合
     * @param that 区间
     * @return true/false
     */
    public boolean containsPartly(Interval<T> that) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23744802")) {
            return (Boolean) surgeon.surgeon$dispatch("23744802", new Object[]{this, that});
        }
        // Same null and empty rules as containsCompletely; the overlap test is inclusive, so
        // bounds 1..5 and 5..9 overlap because they share 5.
        if (that == null) return false;
        if (that.isEmpty()) {
            return true;
        }
        if (isEmpty()) {
            return false;
        }
        // 是否出界
        return !(comparator.compare(that.end, start) < 0)
                && !(comparator.compare(end, that.start) < 0);
    }

    /**
     * 交集
     */
    @SuppressWarnings("unchecked")
    public Interval<T> intersect(final Interval<T> that){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1555075427")) {
            return (Interval<T>) surgeon.surgeon$dispatch("1555075427", new Object[]{this, that});
        }
        // left is the inclusive start and right the exclusive end of the part of data to keep.
        int left;      // 区间左侧位置
        int right;     // 区间右侧位置
        Interval<T> intersectInst = this;
        // 没有重合时交集为空
        if (that == null || that.isEmpty() || isEmpty() || comparator.compare(that.end, start) < 0
                || comparator.compare(that.start, end) > 0) {
            // Null, empty or disjoint input leaves the receiver with no elements; its bounds are
            // not changed.
            clear();
            return intersectInst;
        }
        if (comparator.compare(start, that.start) <= 0 && comparator.compare(end, that.end) >= 0) {
            // this包含that
            left = Collections.binarySearch(data, firstKey(that), comparator);
            // A miss returns -(insertion point) - 1, so this yields the index of the first element
            // not less than that's first key. Example: data 1,3,5,7,9 and that holding 4 and 7
            // give left 2 and right 4, leaving 5,7.
            left = left < 0 ? -(left + 1) : left;
            right = Collections.binarySearch(data, lastKey(that), comparator);
            // A hit on that's last key moves one past it so that element is kept; a miss's
            // insertion point already lies past every smaller element.
            right = right >= 0 ? right + 1 : -(right + 1); // right为exclusive
            // 先删右边的，左侧索引不受影响
            data.removeRange(right, data.size());
            data.removeRange(0, left);
        } else if (comparator.compare(that.start, start) <= 0 && comparator.compare(that.end, end) >= 0) {
            // that包含this, this不变
        } else if (comparator.compare(that.start, start) <= 0) {
            // Here that begins at or before start and ends before end, so only elements after
            // that's last key are dropped.
            right = Collections.binarySearch(data, lastKey(that), comparator);
            right = right >= 0 ? right + 1 : -(right + 1);
            data.removeRange(right, data.size());
        } else {
            // Remaining case: that starts after start and ends after end, so only elements before
            // that's first key are dropped.
            left = Collections.binarySearch(data, firstKey(that), comparator);
            left = left < 0 ? -(left + 1) : left;
            data.removeRange(0, left);
        }
        return intersectInst;
    }

    /**
     * 差集
     */
    @SuppressWarnings("unchecked")
    public Interval<T> difference(final Interval<T> that){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1320210021")) {
            return (Interval<T>) surgeon.surgeon$dispatch("-1320210021", new Object[]{this, that});
        }
        int left;      // 区间左侧位置
        int right;     // 区间右侧位置
        Interval<T> intersectInst = this;
        // 没有重合时this不变
        if (that == null || that.isEmpty() || isEmpty() || comparator.compare(that.end, start) < 0
                || comparator.compare(that.start, end) > 0) {
            // Null, empty or disjoint input removes nothing.
            return intersectInst;
        }
        // difference
        if (comparator.compare(that.start, start) <= 0 && comparator.compare(that.end, end) >= 0) {
            // that包含this
            intersectInst.clear();
        } else if (comparator.compare(start, that.start) <= 0 && comparator.compare(end, that.end) >= 0) {
            // this 包含 that, 删除中间部分
            left = Collections.binarySearch(data, firstKey(that), comparator);
            // Example: data 1,3,5,7,9 minus that holding 3 and 5 gives left 1 and right 3, leaving
            // 1,7,9; elements of this that fall between that's first and last keys go too, even if
            // that.data lacks them.
            left = left < 0 ? -(left + 1) : left;
            right = Collections.binarySearch(data, lastKey(that), comparator);
            right = right >= 0 ? right + 1 : -(right + 1); // right为exclusive
            this.data.removeRange(left, right);
        } else if (comparator.compare(that.start, start) <= 0) {
            // that在this左侧, 删除不大于that终点的元素
            right = Collections.binarySearch(data, lastKey(that), comparator);
            right = right >= 0 ? right + 1 : -(right + 1); // right为exclusive
            // that begins at or before start and ends before end here, so the prefix through
            // that's last key goes.
            this.data.removeRange(0, right);
        } else {
            // that在this右侧, 删除从that起点开始的元素
            left = Collections.binarySearch(data, firstKey(that), comparator);
            left = left < 0 ? -(left + 1) : left; // left为inclusive
            // that starts after start and ends after end here, so everything from that's first key
            // onward goes.
            data.removeRange(left, data.size());
        }
        // 本对象变需要重设start/end
        return intersectInst;
    }

    /**
     * 并集
     */
    @SuppressWarnings("unchecked")
    public Interval<T> union(final Interval<T> that){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-385204077")) {
            return (Interval<T>) surgeon.surgeon$dispatch("-385204077", new Object[]{this, that});
        }
        Interval<T> unionInst = this;
        // Null or empty input leaves the receiver unchanged; each branch below widens the bounds
        // to span both intervals.
        if (that == null || that.isEmpty()) {
            return unionInst;
        }
        if(isEmpty()){
            start = that.start;
            end = that.end;
            // An empty receiver takes that's bounds and a copy of its list, so later changes to
            // either list stay separate.
            this.data = new ArrayList2<>(that.data);
        }
        else {
            if (comparator.compare(that.start, start) <= 0 && comparator.compare(that.end, end) >= 0) {
                // that包括this
                this.data = copyMerge(this.data, that.data);
                start = that.start;
                end = that.end;
            } else if (comparator.compare(start, that.start) <= 0 && comparator.compare(end, that.end) >= 0) {
                // this包括that
                this.data = copyMerge(this.data, that.data);
            } else if (comparator.compare(that.end, start) < 0) {
                // that在this左侧
                start = that.start;
                // that ends before start, so its elements, which lie within its bounds, sort
                // before all of this one's and are prepended without comparison; addAll copies
                // them and leaves that.data unchanged.
                this.data.addAll(0,that.data);
            } else if (comparator.compare(end, that.start) < 0) {
                // that在this右侧
                end = that.end;
                // Mirror case: that starts after end, so its elements are appended.
                this.data.addAll(that.data);
            } else if (comparator.compare(that.start, start) <= 0) {
                // that在this左侧(有重合)
                this.data = copyMerge(this.data, that.data);
                // that begins at or before start and ends before end here, so end stays.
                start = that.start;
            } else if (comparator.compare(end, that.end) <= 0) {
                // that在this右侧(有重合)
                end = that.end;
                // Index of that's first element in data, or negative when that holds no elements
                // or its first element is absent from data.
                int left = that.data.isEmpty() ? -1 : Collections.binarySearch(data, that.data.get(0), comparator);
                // Searches for data's own last element, so it marks the end of data, or an earlier
                // equal element; empty data gives -1, and the next line turns that into size - 1,
                // also -1.
                int right = data.isEmpty() ? -1 : Collections.binarySearch(data, data.get(data.size() - 1), comparator);
                right = right < 0 ? data.size() - 1 : right;
                // Merges in place only when that's first element is found in data past its
                // midpoint, so only a short tail is copied and rewritten. Example: 10 elements and
                // a hit at index 7 give 7 > 5 and inSituMerge; a hit at 3, or a miss, goes to
                // copyMerge.
                if (left < 0 || right <= left || left <= (data.size() / 2)) {
                    // 非破坏性的 copyMerge
                    this.data = copyMerge(this.data, that.data);
                } else {
                    // 破坏性的 inSituMerge
                    this.data = inSituMerge(this.data, that.data, left, right);
                }
            }
        }
        return unionInst;
    }

    // First element of that, or its start when it holds no elements.
    private T firstKey(Interval<T> that) {
        return that.data.isEmpty() ? that.start : that.data.get(0);
    }

    // Last element of that, or its end when it holds no elements.
    private T lastKey(Interval<T> that) {
        return that.data.isEmpty() ? that.end : that.data.get(that.data.size() - 1);
    }

    /**
     * 不改变source的数据
     * 返回一个新的有序合并结果, 相等的元素只保留一个
     * @param source this
     * @param object that
     */
    @SuppressWarnings("unchecked")
    private ArrayList2<T> copyMerge(final ArrayList2<T> source, final List<T> object) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-852958218")) {
            return (ArrayList2<T>) surgeon.surgeon$dispatch("-852958218", new Object[]{this, source, object});
        }
        // One index per list; each step copies the smaller head, so the result is sorted when both
        // inputs are.
        int srcNdx = 0;
        int objNdx = 0;
        // copy
        ArrayList2<T> dest = new ArrayList2<>(source.size() + object.size());
        while (srcNdx < source.size() && objNdx < object.size()) {
            int compVal = comparator.compare(source.get(srcNdx), object.get(objNdx));
            // On a tie the source element is kept and the object element skipped, so an element in
            // both lists appears once, while repeats inside one list are kept. Example: 1,3,5 with
            // 3,4,6 gives 1,3,4,5,6.
            if (compVal <= 0) {
                dest.add(source.get(srcNdx++));
                if (compVal == 0) {
                    ++objNdx;
                }
            } else {
                dest.add(object.get(objNdx++));
            }
        }
        // Once either list runs out, the rest of the other is already sorted and is copied as is.
        while (srcNdx < source.size()) {
            dest.add(source.get(srcNdx++));
        }
        while (objNdx < object.size()) {
            dest.add(object.get(objNdx++));
        }
        return dest;
    }

    /**
     *  原地合并: 不需要申请新的结果列表
     *  缺点: 会修改source的数据
     *
     *  source中[left,right]的元素与object合并后写回source, right之后的元素追加在末尾
     *  left和right索引必须合法
     * @param source  this的数据
     * @param object  that
     * @param left  合并区间左侧位置
     * @param right  合并区间右侧位置(inclusive)
     */
    @SuppressWarnings("unchecked")
    private ArrayList2<T> inSituMerge(final ArrayList2<T> source, final List<T> object,int left, int right){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1577925967")) {
            return (ArrayList2<T>) surgeon.surgeon$dispatch("1577925967", new Object[]{this, source, object, left, right});
        }
        // Elements before left are neither read nor compared, so the result is sorted only if
        // nothing in object sorts before source's element at left.
        int srcNdx = 0;
        int objNdx = 0;
        // copy
        List<T> subSource = new ArrayList<>(source.subList(left, right+1));
        List<T> bigSource = new ArrayList<>(source.subList(right+1, source.size()));
        // Truncates after right, so positions left..right can be overwritten from the copies and
        // any further merged elements appended.
        source.removeRange(right+1, source.size());
        // Equals right + 1; writes below it overwrite, later ones append, and because reads come
        // from the copies, overwriting never loses an unread element.
        int rightIndex = source.size();
        // Same tie rule as copyMerge. Example: source 1,2,5,8 with object 5,6,9, left 2 and right
        // 3: slots 2 and 3 become 5 and 6, then 8 and 9 are appended, giving 1,2,5,6,8,9.
        while (srcNdx < subSource.size() && objNdx < object.size()) {
            int compVal = comparator.compare(subSource.get(srcNdx), object.get(objNdx));
            if (compVal <= 0) {
                if(left < rightIndex) {
                    source.set(left++, subSource.get(srcNdx++));
                }
                else{
                    source.add(subSource.get(srcNdx++));
                }
                if (compVal == 0) {
                    ++objNdx;
                }
            } else {
                if(left < rightIndex) {
                    source.set(left++, object.get(objNdx++));
                }
                else{
                    source.add(object.get(objNdx++));
                }
            }
        }
        // Whichever of subSource or object is left over is already sorted and goes in order,
        // overwriting first and then appending.
        while (srcNdx < subSource.size()) {
            if(left < rightIndex) {
                source.set(left++, subSource.get(srcNdx++));
            }
            else{
                source.add(subSource.get(srcNdx++));
            }
        }
        while (objNdx < object.size()) {
            if(left < rightIndex) {
                source.set(left++, object.get(objNdx++));
            }
            else{
                source.add(object.get(objNdx++));
            }
        }
        // right之后的元素
        if(!bigSource.isEmpty()){
            // Elements that followed right go back at the end, after the merged section.
            source.addAll(bigSource);
        }
        // Returns the same list object it was given, now changed.
        return source;
    }


}
