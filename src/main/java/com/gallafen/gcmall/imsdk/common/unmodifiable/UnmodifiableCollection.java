/*
 * Wraps a non-null collection in a read-only view. Queries such as size, contains, toArray and
 * iteration are forwarded to the wrapped collection, while each mutator throws
 * UnsupportedOperationException. The view holds the wrapped collection itself rather than a copy,
 * so later changes made through other references to it show up here. Iteration goes through an
 * anonymous iterator that forwards hasNext and next and refuses remove. Every method, including
 * the mutators and the iterator's, first asks a static ISurgeon hook whether it supports that
 * method's id and, if so, returns the hook's result in place of the local behaviour.
 */
package com.gallafen.gcmall.imsdk.common.unmodifiable;

import android.os.Build;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The delegate field is serialized with the view, so writing this object succeeds only if the
 * wrapped collection is itself serializable.
 */
public class UnmodifiableCollection<E> implements Collection<E>, Serializable {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = 1820017752578914078L;

    /**
     * Typed as ? extends E so that a collection of a subtype can be viewed as a collection of E;
     * the stream and spliterator methods cast for that reason.
     */
    final Collection<? extends E> delegate;
    /**
     * Package-private, so instances are built only from this package. A null collection fails at
     * once with NullPointerException rather than on first use.
     */
    UnmodifiableCollection(Collection<? extends E> c) {
        if (c==null)
            throw new NullPointerException();
        delegate = c;
    }
    @Override public void forEach(Consumer<? super E> action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1922143594")) {
            surgeon.surgeon$dispatch("-1922143594", new Object[]{this, action});
            return;
        }
        // Collection.forEach exists on Android only from API 24 (N); on older levels the call
        // returns without visiting any element.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            delegate.forEach(action);
        }
    }
    @Override public Stream<E> parallelStream() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1785775677")) {
            return (Stream) surgeon.surgeon$dispatch("1785775677", new Object[]{this});
        }
        // Below API 24, where Collection streams are not available, null is returned, so callers
        // on those levels must check for it. stream and spliterator follow the same rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (Stream<E>) delegate.parallelStream();
        }
        return null;
    }

    @Override public Spliterator<E> spliterator() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1236244897")) {
            return (Spliterator) surgeon.surgeon$dispatch("-1236244897", new Object[]{this});
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (Spliterator<E>)delegate.spliterator();
        }
        return null;
    }
    @Override public Stream<E> stream() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1017050244")) {
            return (Stream) surgeon.surgeon$dispatch("1017050244", new Object[]{this});
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (Stream<E>)delegate.stream();
        }
        return null;
    }
    public Object[] toArray() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "814936651")) {
            return (Object[]) surgeon.surgeon$dispatch("814936651", new Object[]{this});
        }
        return delegate.toArray();
    }
    public <T> T[] toArray(T[] a) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1857876184")) {
            return (T[]) surgeon.surgeon$dispatch("-1857876184", new Object[]{this, a});
        }
        // The delegate's toArray(a) decides whether a is filled or a new array is allocated, and a
        // component type that can't hold the elements raises ArrayStoreException from there.
        return delegate.toArray(a);
    }
    /**
     * Mutators invert the usual check: unless the hook supports the id, the call throws, so
     * without the hook nothing is changed through this view. clear, remove, removeAll, removeIf
     * and retainAll follow the same pattern.
     */
    public boolean add(E e) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "-1070486233")) {
            throw new UnsupportedOperationException();
        }
        return (Boolean) surgeon.surgeon$dispatch("-1070486233", new Object[]{this, e});
    }
    public boolean addAll(Collection<? extends E> coll) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1091930039")) {
            throw new UnsupportedOperationException();
        }
        return (Boolean) surgeon.surgeon$dispatch("1091930039", new Object[]{this, coll});
    }
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "225704731")) {
            throw new UnsupportedOperationException();
        }
        surgeon.surgeon$dispatch("225704731", new Object[]{this});
    }
    /**
     * Like size, isEmpty, containsAll and toString, this reports the delegate's current state,
     * since nothing is cached here.
     */
    public boolean contains(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-17399773")) {
            return (Boolean) surgeon.surgeon$dispatch("-17399773", new Object[]{this, o});
        }
        return delegate.contains(o);
    }
    public boolean containsAll(Collection<?> c) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1773625029")) {
            return (Boolean) surgeon.surgeon$dispatch("-1773625029", new Object[]{this, c});
        }
        return delegate.containsAll(c);
    }
    public boolean isEmpty() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-947422551")) {
            return (Boolean) surgeon.surgeon$dispatch("-947422551", new Object[]{this});
        }
        return delegate.isEmpty();
    }
    public Iterator<E> iterator() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1836792669")) {
            return (Iterator) surgeon.surgeon$dispatch("-1836792669", new Object[]{this});
        }
        // Each call wraps a fresh iterator of the delegate, so the delegate iterator's own remove
        // is never exposed to callers.
        return new Iterator<E>() {
            // A separate hook for the iterator, with its own method ids.
            private static transient ISurgeon $surgeonFlag;
            // Shadows the outer delegate field inside this class and is taken once, when
            // iterator() builds the wrapper.
            private final Iterator<? extends E> delegate = UnmodifiableCollection.this.delegate.iterator();

            public boolean hasNext() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "131600524")) {
                    return (Boolean) surgeon.surgeon$dispatch("131600524", new Object[]{this});
                }
                return delegate.hasNext();
            }

            public E next() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "717931696")) {
                    return (E) surgeon.surgeon$dispatch("717931696", new Object[]{this});
                }
                return delegate.next();
            }

            // Throws like the collection mutators unless the iterator's hook supports the id.
            public void remove() {
                ISurgeon surgeon = $surgeonFlag;
                if (!InstrumentAPI.support(surgeon, "330138513")) {
                    throw new UnsupportedOperationException();
                }
                surgeon.surgeon$dispatch("330138513", new Object[]{this});
            }

            // Below API 24 the remaining elements are not visited, and the iterator stays where it
            // was.
            public void forEachRemaining(Consumer<? super E> action) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-81154261")) {
                    surgeon.surgeon$dispatch("-81154261", new Object[]{this, action});
                    return;
                }
                // Use backing collection version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    delegate.forEachRemaining(action);
                }
            }
        };
    }
    public boolean remove(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "846048798")) {
            throw new UnsupportedOperationException();
        }
        return (Boolean) surgeon.surgeon$dispatch("846048798", new Object[]{this, o});
    }
    public boolean removeAll(Collection<?> coll) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1302057696")) {
            throw new UnsupportedOperationException();
        }
        return (Boolean) surgeon.surgeon$dispatch("1302057696", new Object[]{this, coll});
    }
    public boolean removeIf(Predicate<? super E> filter) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "937885556")) {
            throw new UnsupportedOperationException();
        }
        return (Boolean) surgeon.surgeon$dispatch("937885556", new Object[]{this, filter});
    }
    public boolean retainAll(Collection<?> coll) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1295839201")) {
            throw new UnsupportedOperationException();
        }
        return (Boolean) surgeon.surgeon$dispatch("1295839201", new Object[]{this, coll});
    }
    public int size() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1255992404")) {
            return (Integer) surgeon.surgeon$dispatch("1255992404", new Object[]{this});
        }
        return delegate.size();
    }
    /**
     * The text is the delegate's own, so a view prints the same as the collection it wraps.
     */
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-578321462")) {
            return (String) surgeon.surgeon$dispatch("-578321462", new Object[]{this});
        }
        return delegate.toString();
    }
}
