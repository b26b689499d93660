/*
 * Keeps a closed range of comparator-ordered values together with the sorted list of values it
 * holds, and lets it be tested and combined in place. The bounds tests covers, overlaps and
 * contains compare only start and end and ignore the contents of data. union and subtract rewrite
 * start, end and data on this object and return it. union builds the new list with merge, or with
 * mergeIntoRange when the incoming values begin in the back half. subtract finds its cut points
 * with Collections.binarySearch, so data must stay sorted by the comparator.
 */
package app.interval;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.gcmall.imsdk.common.interval.ArrayList2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Interval<T> {

    /**
     * Every method reads this into a local first. When InstrumentAPI.support accepts it for that
     * method's key, the method returns the cast result of surgeon$dispatch, called with this and
     * the arguments, and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    public T start;

    public T end;

    /**
     * Values held in comparator order, with start and end mirroring its first and last element;
     * the binary searches in union and subtract rely on that order.
     */
    public ArrayList2<T> data;

    private final Comparator<T> comparator;


    public Interval(T start, Comparator<T> comparator) {
        this.start = start;
        this.end = start;
        this.data = new ArrayList2<>(1);
        this.data.add(start);
        this.comparator = comparator;
    }

    /**
     * Takes the bounds from the first and last elements, so the list must already be sorted. A
     * null list leaves start, end and data null, and an empty list leaves the bounds null; both
     * count as empty.
     */
    public Interval(List<T> data, Comparator<T> comparator) {
        if (data != null) {
            this.start = data.isEmpty() ? null : data.get(0);
            this.end = data.isEmpty() ? null : data.get(data.size() - 1);
            this.data = new ArrayList2<>(data);
        }
        this.comparator = comparator;
    }


    public boolean isEmpty() {
        ISurgeon surgeon = $surgeonFlag;
        // Emptiness is judged by nulls only, so a non-null but empty data list with both bounds
        // set reads as non-empty.
        return InstrumentAPI.support(surgeon, "204485995") ? ((Boolean) surgeon.surgeon$dispatch("204485995", new Object[]{this})).booleanValue() : start == null || end == null || data == null;
    }

    /**
     * Two-pointer merge of two sorted lists in which an equal pair is kept once, with list1's copy
     * winning; for example, [1,3,5] with [3,4] gives [1,3,4,5].
     */
    private ArrayList2<T> merge(ArrayList2<T> list1, List<T> list2) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1415178920")) {
            return (ArrayList2) surgeon.surgeon$dispatch("1415178920", new Object[]{this, list1, list2});
        }
        ArrayList2<T> merged = new ArrayList2<>(list1.size() + list2.size());
        int i = 0, j = 0;
        while (i < list1.size() && j < list2.size()) {
            int compare = comparator.compare(list1.get(i), list2.get(j));
            if (compare <= 0) {
                merged.add(list1.get(i++));
                if (compare == 0) j++;
            } else {
                merged.add(list2.get(j++));
            }
        }
        while (i < list1.size())
            merged.add(list1.get(i++));
        while (j < list2.size())
            merged.add(list2.get(j++));
        return merged;
    }

    /**
     * Rebuilds only merged[merge_start..merge_end] by merging it with addinder, leaving the prefix
     * in place and re-appending whatever followed merge_end; for example, [1,2,3,4] with range
     * 2..3 and [3,5] becomes [1,2,3,4,5].
     */
    private ArrayList2<T> mergeIntoRange(ArrayList2<T> merged, List<T> addinder, int merge_start, int merge_end) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-157873919")) {
            return (ArrayList2) surgeon.surgeon$dispatch("-157873919", new Object[]{this, merged, addinder, Integer.valueOf(merge_start), Integer.valueOf(merge_end)});
        }
        int i = 0, j = 0;

        List<T> temp = new ArrayList<>(merged.subList(merge_start, merge_end + 1));
        List<T> remain = new ArrayList<>(merged.subList(merge_end + 1, merged.size()));
        // Truncating after merge_end makes start the count of slots the old range filled. Those
        // slots are overwritten first, and any surplus is appended.
        merged.removeRange(merge_end + 1, merged.size());
        int start = merged.size();
        while (i < temp.size() && j < addinder.size()) {
            int compare = comparator.compare(temp.get(i), addinder.get(j));
            if (compare <= 0) {
                if (merge_start < start)
                    merged.set(merge_start++, temp.get(i++));
                else
                    merged.add(temp.get(i++));
                if (compare == 0) {
                    j++;
                }
            } else {
                if (merge_start < start)
                    merged.set(merge_start++, addinder.get(j++));
                else
                    merged.add(addinder.get(j++));
            }
        }
        while (i < temp.size())
            if (merge_start < start) {
                merged.set(merge_start++, temp.get(i++));
            } else
                merged.add(temp.get(i++));

        while (j < addinder.size())
            if (merge_start < start) {
                merged.set(merge_start++, addinder.get(j++));
            } else {
                merged.add(addinder.get(j++));
            }
        if (!remain.isEmpty())
            merged.addAll(remain);

        return merged;
    }

    /**
     * 判定A区间是否完全包含B区间
     */
    public boolean covers(Interval<T> other) {
        ISurgeon surgeon = $surgeonFlag;
        // Inclusive bounds check: a null other gives false, an empty other gives true, and an
        // empty this gives false.
        return InstrumentAPI.support(surgeon, "1923998790") ? ((Boolean) surgeon.surgeon$dispatch("1923998790", new Object[]{this, other})).booleanValue() : other == null ? false : other.isEmpty() ? true : isEmpty() ? false : comparator.compare(start, other.start) > 0 || comparator
                .compare(other.end, end) > 0 ? false : true;
    }

    /**
     * 判定A区间是否部分包含B区间
     */
    public boolean overlaps(Interval<T> other) {
        ISurgeon surgeon = $surgeonFlag;
        // Intervals that only touch, such as [1,3] and [3,5], count as overlapping; empty and null
        // cases resolve as in covers.
        return InstrumentAPI.support(surgeon, "-713394176") ? ((Boolean) surgeon.surgeon$dispatch("-713394176", new Object[]{this, other})).booleanValue() : other == null ? false : other.isEmpty() ? true : isEmpty() ? false : comparator.compare(other.end, start) < 0 || comparator
                .compare(end, other.start) < 0 ? false : true;
    }

    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-818905507")) {
            surgeon.surgeon$dispatch("-818905507", new Object[]{this});
            return;
        }
        // start and end are not reset here, so subtract nulls them itself after calling this.
        if (data != null)
            data.clear();
        else
            data = new ArrayList2<>();
    }

    public boolean contains(T target) {
        ISurgeon surgeon = $surgeonFlag;
        // The value only has to fall between start and end; data is never searched for it.
        return InstrumentAPI.support(surgeon, "129235489") ? ((Boolean) surgeon.surgeon$dispatch("129235489", new Object[]{this, target})).booleanValue() : isEmpty() ? false : comparator.compare(start, target) > 0 || comparator.compare(end, target) < 0 ? false : true;
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1015256255")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1015256255", new Object[]{this, o})).booleanValue();
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Interval<?> interval = (Interval<?>) o;
        // The comparator plays no part in equality, which matches hashCode hashing the same three
        // fields.
        return !Objects.equals(start, interval.start) || !Objects.equals(end, interval.end) || !Objects.equals(data, interval.data) ? false : true;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-23002888") ? ((Integer) surgeon.surgeon$dispatch("-23002888", new Object[]{this})).intValue() : Objects.hash(start, end, data);
    }

    /**
     * Cases are tested in order, so each later branch may assume the earlier ones failed. An empty
     * other leaves this untouched, and an empty this takes other's bounds and a new list built
     * from other's data.
     */
    public Interval<T> union(Interval<T> other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1095236271")) {
            return (Interval) surgeon.surgeon$dispatch("1095236271", new Object[]{this, other});
        }
        if (other == null || other.isEmpty()) return this;
        if (isEmpty()) {
            start = other.start;
            end = other.end;
            data = new ArrayList2<>(other.data);
            return this;
        } else if (comparator.compare(other.start, start) <= 0 && comparator.compare(other.end, end) >= 0) {
            // check覆盖 A 是否在 B里面
            data = merge(data, other.data);
            start = other.start;
            end = other.end;
            return this;
        } else if (comparator.compare(start, other.start) <= 0 && comparator.compare(end, other.end) >= 0) {
            // check覆盖 B 是否在 A里面
            data = merge(data, other.data);
            return this;
        } else if (comparator.compare(other.end, start) < 0) { // B 在 A 左，B并入A
            start = other.start;
            // All of other's values sort before start, so prepending keeps data ordered without
            // any comparisons.
            data.addAll(0, other.data);
            return this;
        } else if (comparator.compare(end, other.start) < 0) { // B 在 A 右
            end = other.end;
            data.addAll(other.data);
            return this;
        } else if (comparator.compare(other.start, start) <= 0) { // 向左重叠
            data = merge(data, other.data);
            start = other.start;
        } else if (comparator.compare(end, other.end) <= 0) { // 向右重叠
            end = other.end;
            // If other's first value is found past the middle (for example, index 7 of 10, since 7
            // > 10/2), mergeIntoRange rebuilds only indexes 7 through the last. Otherwise, or when
            // the value is not found, the whole list is merged.
            int startIndex = Collections.binarySearch(data, other.data.get(0), comparator);
            int endIndex = Collections.binarySearch(data, data.get(data.size() - 1), comparator);
            if(endIndex < 0)
                endIndex = data.size() - 1;
            if (startIndex < 0 || endIndex <= startIndex || startIndex <= data.size()/2)
                data = merge(data, other.data);
            else
                data = mergeIntoRange(data, other.data,startIndex, endIndex);
        }

        return this;
    }

    /**
     * Removes other's values from this in place and returns this. A null, empty or disjoint other,
     * or an empty this, leaves it unchanged. An other spanning all of this clears it and nulls
     * both bounds, so isEmpty reports true.
     */
    public Interval<T> subtract(Interval<T> other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1395408793")) {
            return (Interval) surgeon.surgeon$dispatch("-1395408793", new Object[]{this, other});
        }
        if (other == null || other.isEmpty()) return this;
        else if (comparator.compare(other.end, start) < 0 || comparator.compare(other.start, end) > 0) { //不相交
            return this;
        } else if (isEmpty())
            return this;
        else if (comparator.compare(other.start, start) <= 0 && comparator.compare(other.end, end) >= 0 ) { //相覆盖
            clear();
            start = null;
            end = null;
            return this;
        } else if (comparator.compare(start,other.start)<=0 && comparator.compare(end, other.end)>= 0){
            // i is the first index at or after other's first value, and j is one past other's last
            // value, each taken from the match or the insertion point. For example, data
            // [1,2,3,4,5] and other [2,3] give i=1 and j=3, leaving [1,4,5].
            int i = Collections.binarySearch(data, other.data.get(0), comparator);
            if (i < 0)
                i = -(i + 1);
            int j = Collections.binarySearch(data, other.data.get(other.data.size() - 1), comparator);
            if (j >= 0)
                j = j + 1;
            else
                j = -(j + 1);
            data.removeRange(i, j);
            return this;
        } else { //相交
            // Other reaches past one end of this. The left case drops data up to and including
            // other's last value and resets start; the right case drops from other's first value
            // on and resets end. For example, [1,2,3,4,5] minus [4..7] keeps [1,2,3] with end 3.
            if (comparator.compare(other.start, start) <= 0) {
                int i = Collections.binarySearch(data, other.data.get(other.data.size() - 1), comparator);
                if (i >= 0)
                    i = i + 1;
                else
                    i = -(i + 1);
                data.removeRange(0,i);
                start = data.get(0);
            } else {
                int i = Collections.binarySearch(data, other.data.get(0), comparator);
                if (i < 0)
                    i = -(i + 1);
                data.removeRange(i, data.size());
                end = data.get(data.size() - 1);
            }
        }
        return this;

    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "-296496628") ? (String) surgeon.surgeon$dispatch("-296496628", new Object[]{this}) : "Interval{start=" + start + ", end=" + end + ", data=" + data + '}';
    }
}
