package pool;

import java.util.ArrayDeque;

/**
 * A bounded object pool: obtain() hands out a kept object, or a new one from the generator when
 * none is kept; release() clears the object and keeps it while fewer than capacity are kept.
 */
public class CallbackHolder<T extends Recyclable> {
    private final int capacity;
    private final Generator<T> generator;
    private final ArrayDeque<T> kept = new ArrayDeque<>();

    public CallbackHolder(int capacity, Generator<T> generator) {
        this.capacity = capacity;
        this.generator = generator;
    }

    public T obtain() {
        synchronized (kept) {
            T item = kept.pollFirst();
            if (item != null) {
                return item;
            }
        }
        return generator.generate();
    }

    public void release(T item) {
        if (item == null) {
            return;
        }
        item.recycle();
        synchronized (kept) {
            if (kept.size() < capacity && !kept.contains(item)) {
                kept.addLast(item);
            }
        }
    }
}
