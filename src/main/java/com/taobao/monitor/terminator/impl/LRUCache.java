/*
 * Fixed-capacity ring buffer: add writes at slot next and wraps around, overwriting the oldest
 * item once full, and iteration yields the held items oldest first.
 */
package com.taobao.monitor.terminator.impl;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class LRUCache<T> implements Iterable<T> {

    private final Object[] elements;

    private final int maxSize;

    private int next = 0;

    private int count = 0;

    private int modCount = 0;

    /**
     * size must be positive; with 0, add divides by zero in next % maxSize.
     */
    public LRUCache(int size) {
        elements = new Object[size];
        maxSize = size;
    }

    public T add(T t) {
        modCount++;
        // Returns whatever the slot held before, which is the displaced oldest item once the
        // buffer is full.
        T old = (T) elements[next];
        elements[next] = t;
        next++;
        next = next % maxSize;
        if (count < maxSize) {
            count++;
        }
        return old;
    }

    public void clear() {
        modCount++;
        count = 0;
        next = 0;
    }

    /** Whether one of the items held now equals t. */
    public boolean contains(T t) {
        for (T item : this) {
            if (item == null ? t == null : item.equals(t)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public boolean isFull() {
        return count == maxSize;
    }

    @Override
    public Iterator<T> iterator() {
        return new PageIterator();
    }

    public int size() {
        return count;
    }

    public class PageIterator implements Iterator<T> {

        private final int expectedModCount = modCount;

        private int left = count;

        PageIterator() {
        }

        @Override
        public T next() {
            // Any add or clear made after this iterator was created makes the next call fail.
            if (modCount != expectedModCount){
                throw new ConcurrentModificationException();
            }
            // With capacity 3 after adding a, b, c, d: slots are [d,b,c], next=1, left=3, giving
            // index 1 (b), then 2 (c), then 0 (d), oldest to newest.
            T t = (T) elements[((next - left) + maxSize) % maxSize];
            left--;
            return t;
        }

        @Override
        public boolean hasNext() {
            return left > 0;
        }
    }

}
