/*
 * Keeps a list of adapter items that tells registered ListDataObservers about its own changes,
 * using position-based notifyXxx events like a RecyclerView adapter. Each mutator changes the
 * underlying ArrayList inside a block synchronized on mLock. Afterwards, and only while the
 * ListDataObservable's dirty flag is true, it sends the matching insert, remove, change or move
 * event, or a whole-list notifyChanged where it does not track positions. The dirty flag starts
 * true and setChanged switches it, while the public notifyXxx methods forward regardless of it.
 * Out-of-range get, remove and set return null instead of throwing.
 */
package com.r2.diablo.arch.component.hradapter.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 继承了{@link ArrayList}来实现我们的{@link IObservableList}.<br>
 * 注: 请务必使用提供的集合操作方法来进行处理, 不要直接操作本身方法, 否则会引起数据不统一.
 */
public class AdapterList<E> extends ArrayList<E> implements IObservableList<E> {

    /**
     * Static and shared by all instances; each method reads it into a local before asking
     * InstrumentAPI whether to hand the call over.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Held only around the ArrayList mutation itself: notifications are sent after it is released,
     * and reads such as get, contains and indexOf never take it.
     */
    private final Object mLock = new Object();
    /**
     * Owns the registered observers and the dirty flag; every event, register and unregister call
     * goes through it.
     */
    private final ListDataObservable mObservable = new ListDataObservable();

    public AdapterList() {
        super();
        // The dirty flag starts true, so mutators notify observers until setChanged(false) turns
        // it off.
        mObservable.setDirty(true);
    }

    public AdapterList(Collection<? extends E> collection) {
        super(collection);
        mObservable.setDirty(true);
    }

    @Override
    public boolean add(E t) {
        // As in every method here, a surgeon that InstrumentAPI reports as supporting this key
        // takes over the call and its return value, and the code below runs only otherwise.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-614149313")) {
            return (Boolean) surgeon.surgeon$dispatch("-614149313", new Object[]{this, t});
        }
        // Null items are refused with false and no event, so single adds never put null into the
        // list.
        if (t == null) {
            return false;
        }
        boolean result;
        synchronized (mLock) {
            result = super.add(t);
        }
        // The event position is read after the add. For example, a list of 4 grows to 5 and
        // observers get notifyItemRangeInserted(4, 1).
        if (result && mObservable.getDirty()) {
            mObservable.notifyItemRangeInserted(size() - 1, 1);
        }
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-532162913")) {
            return (Boolean) surgeon.surgeon$dispatch("-532162913", new Object[]{this, collection});
        }
        if (collection == null) {
            return false;
        }
        // Captured before the add so the event starts at the first new element. For example, with
        // size 3 and 2 new items the event is notifyItemRangeInserted(3, 2).
        int startPosition = size();
        boolean result;
        synchronized (mLock) {
            result = super.addAll(collection);
        }
        if (result && mObservable.getDirty()) {
            // When the list was empty the whole list is reported changed instead of a range
            // insert. Nulls inside the collection are not filtered here.
            if (startPosition == 0) {
                mObservable.notifyChanged();
            } else {
                mObservable.notifyItemRangeInserted(startPosition, collection.size());
            }
        }
        return result;
    }


    @Override
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "740708659")) {
            surgeon.surgeon$dispatch("740708659", new Object[]{this});
            return;
        }
        synchronized (mLock) {
            super.clear();
        }
        // Sent whenever the flag is set, even if the list was already empty.
        if (mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
    }

    @Override
    public boolean contains(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-323000053")) {
            return (Boolean) surgeon.surgeon$dispatch("-323000053", new Object[]{this, o});
        }
        boolean result = super.contains(o);
        // If plain equals finds nothing and the argument is a TypeItem, each TypeItem element is
        // compared using TypeEntry.equals, so an item can be found without being equal in the
        // usual sense.
        if (!result && o instanceof TypeItem) {
            for (int i = 0, size = size(); i < size; i++) {
                if (get(i) instanceof TypeItem) {
                    if (TypeEntry.equals((TypeItem) o, (TypeItem) get(i))) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public E get(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1836591705")) {
            return (E) surgeon.surgeon$dispatch("1836591705", new Object[]{this, index});
        }
        // Any index outside 0..size()-1, negative ones included, gives null instead of
        // IndexOutOfBoundsException. A null result can therefore mean either a bad index or a
        // stored null.
        return index < size() && index >= 0 ? super.get(index) : null;
    }

    public boolean hasChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1639753164")) {
            return (Boolean) surgeon.surgeon$dispatch("-1639753164", new Object[]{this});
        }
        // Returns the observable's dirty flag, the same switch setChanged writes and the mutators
        // check before notifying.
        return mObservable.getDirty();
    }

    public boolean hasObservers() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-261183445")) {
            return (Boolean) surgeon.surgeon$dispatch("-261183445", new Object[]{this});
        }
        return mObservable.hasObservers();
    }

    @Override
    public int indexOf(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "287445254")) {
            return (Integer) surgeon.surgeon$dispatch("287445254", new Object[]{this, o});
        }
        int index = super.indexOf(o);
        // The fallback returns the first TypeItem that TypeEntry.equals accepts, scanning from
        // index 0.
        if (index == -1 && o instanceof TypeItem) {
            for (int i = 0, size = size(); i < size; i++) {
                if (get(i) instanceof TypeItem) {
                    if (TypeEntry.equals((TypeItem) o, (TypeItem) get(i))) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    @Override
    public int lastIndexOf(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2037566780")) {
            return (Integer) surgeon.surgeon$dispatch("2037566780", new Object[]{this, o});
        }
        int index = super.lastIndexOf(o);
        if (index == -1 && o instanceof TypeItem) {
            // Scans from the end, so the last element that TypeEntry.equals accepts is returned.
            for (int i = size() - 1; i >= 0; i--) {
                if (get(i) instanceof TypeItem) {
                    if (TypeEntry.equals((TypeItem) o, (TypeItem) get(i))) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    @Override
    public void move(int fromPosition, int toPosition) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-519197799")) {
            surgeon.surgeon$dispatch("-519197799", new Object[]{this, fromPosition, toPosition});
            return;
        }
        // Does nothing when the positions are equal, when either position is 0, or when either is
        // at or past the end. Index 0 is never moved, and nothing can be moved to it.
        if (fromPosition == toPosition || fromPosition == 0 || fromPosition >= super.size() || toPosition == 0 || toPosition >= super.size()) {
            return;
        }
        synchronized (mLock) {
            E item = super.remove(fromPosition);
            // Removing first shifts later elements left, so a forward target drops by one. For
            // example, [a,b,c,d] with move(1,3) removes b to get [a,c,d], the target becomes 2,
            // and the result is [a,c,b,d].
            if (toPosition > fromPosition) {
                toPosition--;
            }
            // This calls ArrayList.add(int, E) directly while mLock is still held, so only the
            // move below is notified.
            super.add(toPosition, item);
        }
        // Reports the original fromPosition and the adjusted toPosition, which is 1 to 2 in the
        // example above.
        if (mObservable.getDirty()) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void notifyChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "249776277")) {
            surgeon.surgeon$dispatch("249776277", new Object[]{this});
            return;
        }
        // This and the other public notifyXxx forwarders ignore the dirty flag, so callers can
        // still send events after setChanged(false).
        mObservable.notifyChanged();
    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "765196681")) {
            surgeon.surgeon$dispatch("765196681", new Object[]{this, fromPosition, toPosition});
            return;
        }
        mObservable.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1097592471")) {
            surgeon.surgeon$dispatch("1097592471", new Object[]{this, positionStart, itemCount});
            return;
        }
        mObservable.notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-934279501")) {
            surgeon.surgeon$dispatch("-934279501", new Object[]{this, positionStart, itemCount, payload});
            return;
        }
        mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void notifyItemRangeChanged(E t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1438371821")) {
            surgeon.surgeon$dispatch("-1438371821", new Object[]{this, t});
            return;
        }
        // Uses this class's indexOf, so a TypeItem matched only by TypeEntry.equals is also
        // reported. An item that is not found sends nothing.
        int position = indexOf(t);
        if (position != -1) {
            mObservable.notifyItemRangeChanged(position, 1);
        }
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1586998009")) {
            surgeon.surgeon$dispatch("-1586998009", new Object[]{this, positionStart, itemCount});
            return;
        }
        mObservable.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "336454763")) {
            surgeon.surgeon$dispatch("336454763", new Object[]{this, positionStart, itemCount});
            return;
        }
        mObservable.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public E remove(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1864919989")) {
            return (E) surgeon.surgeon$dispatch("1864919989", new Object[]{this, index});
        }
        // An out-of-range index returns null with no change and no event.
        if (index >= size() || index < 0) {
            return null;
        }
        E result;
        synchronized (mLock) {
            result = super.remove(index);
        }
        if (mObservable.getDirty()) {
            mObservable.notifyItemRangeRemoved(index, 1);
        }
        return result;
    }

    @Override
    public boolean remove(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2007740678")) {
            return (Boolean) surgeon.surgeon$dispatch("2007740678", new Object[]{this, o});
        }
        // The position is found before removal, and through the TypeItem fallback, so the event
        // can name the index the item had.
        int position = indexOf(o);
        boolean result;
        synchronized (mLock) {
            result = super.remove(o);
        }
        // Three cases follow. A removal by equals with the flag set sends an event and returns
        // true. A removal by equals with the flag off falls through and returns true. If equals
        // found nothing but the TypeItem fallback did, remove(int) removes that index, notifies if
        // the flag is set, and this returns true.
        if (result && mObservable.getDirty()) {
            mObservable.notifyItemRangeRemoved(position, 1);
            return true;
        } else if (!result && position != -1) {
            // 有可能不一致, 调用一次
            remove(position);
            return true;
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "755514104")) {
            return (Boolean) surgeon.surgeon$dispatch("755514104", new Object[]{this, collection});
        }
        boolean result;
        synchronized (mLock) {
            result = super.removeAll(collection);
        }
        // Removed elements may be scattered, so one notifyChanged replaces per-position events.
        if (result && mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
        return result;
    }


    @Override
    public boolean retainAll(Collection<?> collection) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "749295609")) {
            return (Boolean) surgeon.surgeon$dispatch("749295609", new Object[]{this, collection});
        }
        boolean result;
        synchronized (mLock) {
            result = super.retainAll(collection);
        }
        // As with removeAll, any removal is reported as a whole-list change.
        if (result && mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
        return result;
    }

    /**
     * 数据监听添加, 这个是可以使用使用通配符的, 而且方法也是{@link android.support.v7.widget.RecyclerView.Adapter}
     * 一样都是<b>notifyXxxx</b>预留的
     *
     */
    @Override
    public void registerObserver(ListDataObserver listDataObserver) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "732239580")) {
            surgeon.surgeon$dispatch("732239580", new Object[]{this, listDataObserver});
            return;
        }
        // Any ListDataObserver implementation can be registered, including
        // AbsSensitiveListDataObserver subclasses that react only to the overall change.
        mObservable.registerObserver(listDataObserver);
    }

    public void setChanged(boolean changed) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1603401764")) {
            surgeon.surgeon$dispatch("-1603401764", new Object[]{this, changed});
            return;
        }
        // Passing false stops every mutator from notifying until true is set again. The explicit
        // notifyXxx methods are not affected.
        mObservable.setDirty(changed);
    }

    @Override
    public E set(int index, E object) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "448991153")) {
            return (E) surgeon.surgeon$dispatch("448991153", new Object[]{this, index, object});
        }
        // Out-of-range indexes return null without changing anything. Unlike add, a null value is
        // accepted here.
        if (index >= size() || index < 0) {
            return null;
        }
        E result;
        synchronized (mLock) {
            result = super.set(index, object);
        }
        if (mObservable.getDirty()) {
            mObservable.notifyItemRangeChanged(index, 1);
        }
        return result;
    }

    @Override
    public void setAll(Collection<? extends E> collection) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-296689956")) {
            surgeon.surgeon$dispatch("-296689956", new Object[]{this, collection});
            return;
        }
        // Clearing and refilling happen under one lock through the ArrayList methods, so the
        // overridden methods send no per-step events. A null collection just leaves the list
        // empty, and one notifyChanged covers both steps.
        synchronized (mLock) {
            super.clear();
            if (collection != null) {
                super.addAll(collection);
            }
        }
        if (mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
    }

    @Override
    public void unregisterAll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "256501179")) {
            surgeon.surgeon$dispatch("256501179", new Object[]{this});
            return;
        }
        // Drops every registered observer; later changes still update the list but reach no one
        // until observers register again.
        mObservable.unregisterAll();
    }

    @Override
    public void unregisterObserver(ListDataObserver listDataObserver) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1710089611")) {
            surgeon.surgeon$dispatch("-1710089611", new Object[]{this, listDataObserver});
            return;
        }
        mObservable.unregisterObserver(listDataObserver);
    }

    @Override
    public void add(int index, E t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1177047200")) {
            surgeon.surgeon$dispatch("1177047200", new Object[]{this, index, t});
            return;
        }
        // A null item is ignored silently, with no exception and no event.
        if (t == null) {
            return;
        }
        synchronized (mLock) {
            // ArrayList still throws IndexOutOfBoundsException for an index outside 0..size(), so
            // that case is not turned into a null return.
            super.add(index, t);
        }
        if (mObservable.getDirty()) {
            mObservable.notifyItemRangeInserted(index, 1);
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1348198606")) {
            return (Boolean) surgeon.surgeon$dispatch("1348198606", new Object[]{this, index, collection});
        }
        // A null collection returns false. An empty one makes ArrayList.addAll return false, so no
        // event is sent.
        if (collection == null) {
            return false;
        }
        boolean result;
        synchronized (mLock) {
            result = super.addAll(index, collection);
        }
        if (result && mObservable.getDirty()) {
            // The range starts at the insertion index and covers collection.size() items. For
            // example, inserting 3 items at index 2 sends notifyItemRangeInserted(2, 3).
            mObservable.notifyItemRangeInserted(index, collection.size());
        }
        return result;
    }


}
