/*
 * Wraps a List so that each change made through it is applied to the wrapped list and then
 * reported to registered ListDataObserver instances through a ListDataObservable, naming the
 * affected positions. Writes to the wrapped list happen inside a lock on a private object, reads
 * are not locked, and each notification is sent after the lock is released. Most mutators notify
 * only while the observable's dirty flag is true; both constructors set it true, and setChanged
 * switches it. The iterators and the public notify methods send notifications whatever the flag
 * holds. When plain equality finds nothing, lookups fall back to TypeEntry.equals for TypeItem
 * elements.
 */
package com.r2.diablo.arch.component.hradapter.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AdapterWrapperList<E> implements List<E>, IObservableList<E> {
    /**
     * The second constructor keeps the caller's list itself, so changes made directly on that list
     * send no notifications.
     */
    private List<E> wrapped;

    private final ListDataObservable mObservable;

    /**
     * Guards only writes to the wrapped list; size, get and contains read it without taking this
     * lock.
     */
    private final Object mLock = new Object();

    public AdapterWrapperList() {
        wrapped = new ArrayList<E>();
        mObservable = new ListDataObservable();
        // 初始序列如果改变，通知adapter绘制
        mObservable.setDirty(true);
    }

    public AdapterWrapperList(List<E> wrapped) {
        this.wrapped = wrapped;
        mObservable = new ListDataObservable();
        // 初始序列如果改变，通知adapter绘制
        mObservable.setDirty(true);
    }

    /**
     * A null element is rejected with false and no notification. The insert position is read as
     * size()-1 after the lock is released, e.g. a list of 3 grows to 4 and position 3 is reported.
     */
    public boolean add(E object) {
        if(object == null) return false;
        boolean changed;
        synchronized (mLock) {
            changed = wrapped.add(object);
        }
        if(changed && mObservable.getDirty()) {
            mObservable.notifyItemRangeInserted(size() - 1, 1);
        }
        return changed;
    }

    /**
     * The index goes straight to the wrapped list, which by the List contract throws when it is
     * out of range, before any notification is sent.
     */
    public void add(int index, E object) {
        if(object == null) return;
        synchronized (mLock) {
            wrapped.add(index, object);
        }
        if(mObservable.getDirty()) {
            mObservable.notifyItemRangeInserted(index, 1);
        }
    }

    public boolean addAll(Collection<? extends E> arg0) {
        if(arg0 == null) return false;
        boolean changed;
        // This is read before the add so it names the first new slot, e.g. 2 items plus 3 more
        // reports an insert of 3 at position 2; filling an empty list sends a full change instead.
        int startPosition = size();
        synchronized (mLock) {
            changed = wrapped.addAll(arg0);
        }
        if(changed && mObservable.getDirty()) {
            if(startPosition == 0) {
                mObservable.notifyChanged();
            } else {
                mObservable.notifyItemRangeInserted(startPosition, arg0.size());
            }
        }
        return changed;
    }

    public boolean addAll(int arg0, Collection<? extends E> arg1) {
        if(arg1 == null) return false;
        boolean changed;
        synchronized (mLock) {
            changed = wrapped.addAll(arg0, arg1);
        }
        if(changed && mObservable.getDirty()) {
            mObservable.notifyItemRangeInserted(arg0, arg1.size());
        }
        return changed;
    }

    /**
     * Positions are not reported on clear, so observers get a full change.
     */
    public void clear() {
        synchronized (mLock) {
            wrapped.clear();
        }
        if(mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
    }

    public boolean contains(Object object) {
        boolean contains = wrapped.contains(object);
        // Fallback scan: if no element is equal, each TypeItem element is compared with
        // TypeEntry.equals and the first match counts.
        if (!contains && object instanceof TypeItem) {
            int count = size();
            for (int i = 0; i < count; i++) {
                if (get(i) instanceof TypeItem) {
                    if (TypeEntry.equals((TypeItem) object, (TypeItem) (get(i)))) {
                        contains = true;
                        break;
                    }
                }
            }
        }
        return contains;
    }

    public boolean containsAll(Collection<?> arg0) {
        return wrapped.containsAll(arg0);
    }

    public E get(int location) {
        // Out-of-range positions return null instead of throwing, which the fallback scans and
        // move-free callers rely on.
        if(location >= size() || location < 0) return null;
        return wrapped.get(location);
    }

    public boolean hasChanged() {
        return mObservable.getDirty();
    }

    public boolean hasObservers() {
        return mObservable.hasObservers();
    }

    public int indexOf(Object object) {
        int index = wrapped.indexOf(object);
        if (index == -1 && object instanceof TypeItem) {
            int count = size();
            for (int i = 0; i < count; i++) {
                if (get(i) instanceof TypeItem) {
                    if (TypeEntry.equals((TypeItem) object, (TypeItem) (get(i)))) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    public Iterator<E> iterator() {
        final Iterator<E> wrappedIterator = wrapped.iterator();

        return new Iterator<E>() {

            E lastReturned = null;

            public boolean hasNext() {
                return wrappedIterator.hasNext();
            }

            public E next() {
                return lastReturned = wrappedIterator.next();
            }

            // The index is found before removing, because afterwards indexOf would find a later
            // copy or nothing; with duplicates the first equal element's position is reported.
            // This notifies even when the dirty flag is false.
            public void remove() {
                int removePosition = indexOf(lastReturned);
                wrappedIterator.remove();
                if(removePosition >= 0) {
                    notifyItemRangeRemoved(removePosition, 1);
                }
            }

        };
    }

    /**
     * These forwarders ignore the dirty flag, so a caller can stay silent with setChanged(false)
     * and then report changes by hand.
     */
    public void notifyChanged() {
        mObservable.notifyChanged();
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        mObservable.notifyItemMoved(fromPosition, toPosition);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        mObservable.notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        mObservable.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mObservable.notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * The position comes from indexOf, including the TypeItem fallback; nothing is sent when the
     * element is not found.
     */
    public void notifyItemRangeChanged(E object) {
        int index = indexOf(object);
        if(index != -1) {
            mObservable.notifyItemRangeChanged(index, 1);
        }
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    public int lastIndexOf(Object object) {
        int lastIndex = wrapped.lastIndexOf(object);
        if (lastIndex == -1 && object instanceof TypeItem) {
            int count = size();
            for (int i = count - 1; i >= 0; i--) {
                if (get(i) instanceof TypeItem) {
                    if (TypeEntry.equals((TypeItem) object, (TypeItem) (get(i)))) {
                        lastIndex = i;
                        break;
                    }
                }
            }
        }
        return lastIndex;
    }

    public ListIterator<E> listIterator() {
        final ListIterator<E> wrappedIterator = wrapped.listIterator();

        return new ListIterator<E>() {
            public void add(E object) {
                wrappedIterator.add(object);
                // After the wrapped add, previousIndex is the new element's position.
                notifyItemRangeInserted(wrappedIterator.previousIndex(), 1);
            }

            public boolean hasNext() {
                return wrappedIterator.hasNext();
            }

            public boolean hasPrevious() {
                return wrappedIterator.hasPrevious();
            }

            public E next() {
                return wrappedIterator.next();
            }

            public int nextIndex() {
                return wrappedIterator.nextIndex();
            }

            public E previous() {
                return wrappedIterator.previous();
            }

            public int previousIndex() {
                return wrappedIterator.previousIndex();
            }

            public void remove() {
                wrappedIterator.remove();
                // After a remove, the cursor sits where the removed element was, whether it came
                // from next or previous, so nextIndex names it; e.g. next returns index 2, remove,
                // nextIndex is 2.
                notifyItemRangeRemoved(wrappedIterator.nextIndex(), 1);
            }

            public void set(E object) {
                wrappedIterator.set(object);
                // The position is looked up by indexOf, so with duplicates the first equal element
                // is reported.
                notifyItemRangeChanged(object);
            }
        };
    }

    public void move(int fromPosition, int toPosition) {
        // Position 0 and positions at or past the end are rejected, so the first item never moves
        // and nothing is moved into slot 0.
        if (fromPosition == toPosition
            || fromPosition == 0 || fromPosition >= wrapped.size()
            || toPosition == 0 || toPosition >= wrapped.size()) {
            return;
        }
        synchronized (mLock) {
            E value = wrapped.remove(fromPosition);
            // Removing first shifts later items down by one, so a forward target is reduced:
            // moving 1 to 4 in six items inserts at 3 and reports (1, 3).
            if (toPosition > fromPosition) {
                toPosition--;
            }
            wrapped.add(toPosition, value);
        }
        if(mObservable.getDirty()) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }
    }

    public void registerObserver(ListDataObserver observer) {
        mObservable.registerObserver(observer);
    }

    public E remove(int location) {
        // Out-of-range positions return null without notifying.
        if(location >= size() || location < 0) return null;
        E object;
        synchronized (mLock) {
            object = wrapped.remove(location);
        }
        if(mObservable.getDirty()) {
            mObservable.notifyItemRangeRemoved(location, 1);
        }
        return object;
    }

    public boolean remove(Object object) {
        // The index is taken before removal so the notification names the removed slot. If plain
        // equality removes nothing but the TypeItem fallback found a match, removal goes through
        // remove(int), which sends its own notification.
        int objIndex = indexOf(object);
        boolean changed;
        synchronized (mLock) {
            changed = wrapped.remove(object);
        }
        if (changed) {
            if (mObservable.getDirty()) {
                mObservable.notifyItemRangeRemoved(objIndex, 1);
            }
            return true;
        } else if (!changed && objIndex != -1) {
            remove(objIndex);
            return true;
        }
        return false;
    }

    public boolean removeAll(Collection<?> arg0) {
        boolean changed;
        synchronized (mLock) {
            changed = wrapped.removeAll(arg0);
        }
        // The removed positions are not tracked, so a full change is reported.
        if(changed && mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
        return changed;
    }

    public boolean retainAll(Collection<?> arg0) {
        boolean changed;
        synchronized (mLock) {
            changed = wrapped.retainAll(arg0);
        }
        if(changed && mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
        return changed;
    }

    /**
     * Unlike add, a null element is accepted here.
     */
    public E set(int location, E object) {
        if(location >= size() || location < 0) return null;
        E obj;
        synchronized (mLock) {
            obj = wrapped.set(location, object);
        }
        if(mObservable.getDirty()) {
            mObservable.notifyItemRangeChanged(location, 1);
        }
        return obj;
    }

    public void setAll(Collection<? extends E> arg0) {
        // Clear and refill share one locked block so other writers cannot interleave; a null
        // collection just leaves the list empty.
        synchronized (mLock) {
            wrapped.clear();
            if(arg0 != null) {
                wrapped.addAll(arg0);
            }
        }
        if(mObservable.getDirty()) {
            mObservable.notifyChanged();
        }
    }

    /**
     * With false, every mutator above stops notifying until it is set true again.
     */
    public void setChanged(boolean changed) {
        mObservable.setDirty(changed);
    }

    public int size() {
        return wrapped.size();
    }

    public List<E> subList(int start, int end) {
        // The returned view writes through to the wrapped list with no notifications.
        return wrapped.subList(start, end);
    }

    public Object[] toArray() {
        return wrapped.toArray();
    }

    public <T> T[] toArray(T[] array) {
        return wrapped.toArray(array);
    }

    public void unregisterAll() {
        mObservable.unregisterAll();
    }

    public void unregisterObserver(ListDataObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public ListIterator<E> listIterator(int location) {
        // Returns the wrapped list's own iterator, so changes made through it send no
        // notifications, unlike listIterator().
        return wrapped.listIterator(location);
    }
}
