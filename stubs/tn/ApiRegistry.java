// Stand-in for MetricKit's bounded history: keeps the latest maxSize items in order, dropping the oldest.
package tn;

import java.util.ArrayDeque;
import java.util.Iterator;

public class ApiRegistry<T> implements Iterable<T> {
    private final int maxSize;
    private final ArrayDeque<T> items = new ArrayDeque<>();

    public ApiRegistry(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void add(T item) {
        if (items.size() >= maxSize) {
            items.pollFirst();
        }
        items.addLast(item);
    }

    public synchronized T peekLast() {
        return items.peekLast();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayDeque<>(items).iterator();
    }
}
