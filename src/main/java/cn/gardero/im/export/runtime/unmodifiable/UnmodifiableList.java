/*
 * Wraps a list in a read-only view: every query passes straight to the wrapped list, and every
 * method that would change it throws UnsupportedOperationException without touching it. The view
 * holds the list itself, so changes made through other references show through. Iterators and
 * sublists are wrapped the same way, so no path from the view reaches a mutator.
 */
package cn.gardero.im.export.runtime.unmodifiable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A read-only view of a list: reads go to the list, every change throws.
 */
public class UnmodifiableList<E> implements List<E> {
    /**
     * Held by reference; the wildcard lets a List of a subtype of E serve as a view of E, since
     * reads only widen its elements to E.
     */
    protected final List<? extends E> list;

    public UnmodifiableList(List<? extends E> list) {
        // Fails at construction rather than on the first call.
        if (list == null) {
            throw new NullPointerException();
        }
        this.list = list;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<E> iterator() {
        // Goes through listIterator so that remove on the returned iterator throws as well.
        return listIterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<E> listIterator() {
        return listIterator(0);
    }

    /**
     * The wrapped list's listIterator runs when this iterator is built, so an out-of-range index
     * throws IndexOutOfBoundsException here rather than on first use.
     */
    @Override
    public ListIterator<E> listIterator(final int index) {
        return new ListIterator<E>() {
            private final ListIterator<? extends E> i = list.listIterator(index);

            @Override
            public boolean hasNext() {
                return i.hasNext();
            }

            @Override
            public E next() {
                return i.next();
            }

            @Override
            public boolean hasPrevious() {
                return i.hasPrevious();
            }

            @Override
            public E previous() {
                return i.previous();
            }

            @Override
            public int nextIndex() {
                return i.nextIndex();
            }

            @Override
            public int previousIndex() {
                return i.previousIndex();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void set(E e) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void add(E e) {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        // Wraps the wrapped list's subList in a new view, so the range stays backed by the same
        // list and stays read-only.
        return new UnmodifiableList<>(list.subList(fromIndex, toIndex));
    }

    @Override
    public boolean equals(Object o) {
        // Compares through the wrapped list's equals, so the view equals any list with the same
        // elements in the same order, as the List contract defines.
        return o == this || list.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches the wrapped list's hash, which keeps hashCode consistent with equals.
        return list.hashCode();
    }
}
