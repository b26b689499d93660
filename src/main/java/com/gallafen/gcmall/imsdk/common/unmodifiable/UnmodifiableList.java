/*
 * Wraps a List so it can be read but not changed through the wrapper: reads such as get, indexOf
 * and equals go straight to the held list, while each index-based mutator, and the mutators of the
 * list iterators it hands out, throw UnsupportedOperationException. Every method first checks the
 * static $surgeonFlag; when it is set and InstrumentAPI.support accepts that method's key, the
 * call and its arguments go to surgeon$dispatch and that result is returned instead of the normal
 * body. Sublists and list iterators are wrapped the same way, but getOrigin hands back the raw
 * list. On deserialization, readResolve swaps in the random-access subclass when the held list
 * supports it.
 */
package com.gallafen.gcmall.imsdk.common.unmodifiable;

import android.os.Build;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

public class UnmodifiableList<E> extends UnmodifiableCollection<E>
        implements List<E> {
    /**
     * Static, so one hook serves every instance; the anonymous iterator declares its own field of
     * the same name, which shadows this one inside it.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fixed so that serialized instances stay readable as long as this class's serialized form
     * does not change.
     */
    private static final long serialVersionUID = -283967356065247728L;

    /**
     * The same reference handed to the superclass and not copied here, so later changes made to it
     * directly show through every read on this wrapper.
     */
    protected final List<? extends E> list;

    /**
     * Package-private, so only code in this package can create wrappers.
     */
    UnmodifiableList(List<? extends E> list) {
        super(list);
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-1152113469")){return (Boolean)($surgeonFlag.surgeon$dispatch("-1152113469",new Object[]{this,o}));}
        // The identity check skips delegation. Otherwise the result is the held list's equals, so
        // under the List contract a wrapper equals any List with the same elements in the same
        // order, and hashCode below stays consistent with that.
        return o == this || list.equals(o);
    }

    @Override
    public int hashCode() {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"1003486842")){return (Integer)($surgeonFlag.surgeon$dispatch("1003486842",new Object[]{this}));}
        return list.hashCode();
    }

    @Override
    public E get(int index) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-723826367")){return (E)($surgeonFlag.surgeon$dispatch("-723826367",new Object[]{this,index}));}
        // Index checks are left to the held list, so an out-of-range index throws from it.
        return list.get(index);
    }

    @Override
    public E set(int index, E element) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-381467495")){return (E)($surgeonFlag.surgeon$dispatch("-381467495",new Object[]{this,index, element}));}
        // Rejects the write even when the index is valid, so this method never changes the held
        // list.
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int index, E element) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-886501704")){$surgeonFlag.surgeon$dispatch("-886501704",new Object[]{this,index, element});return;}
        throw new UnsupportedOperationException();
    }

    @Override
    public E remove(int index) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-1225653299")){return (E)($surgeonFlag.surgeon$dispatch("-1225653299",new Object[]{this,index}));}
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOf(Object o) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-1031046162")){return (Integer)($surgeonFlag.surgeon$dispatch("-1031046162",new Object[]{this,o}));}
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"819758116")){return (Integer)($surgeonFlag.surgeon$dispatch("819758116",new Object[]{this,o}));}
        return list.lastIndexOf(o);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"130389942")){return (Boolean)($surgeonFlag.surgeon$dispatch("130389942",new Object[]{this,index, c}));}
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<E> listIterator() {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"450540387")){return (ListIterator<E>)($surgeonFlag.surgeon$dispatch("450540387",new Object[]{this}));}
        // Starts before the first element, exactly as listIterator(0) does.
        return listIterator(0);
    }

    @Override
    public ListIterator<E> listIterator(final int index) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-1540785556")){return (ListIterator<E>)($surgeonFlag.surgeon$dispatch("-1540785556",new Object[]{this,index}));}
        // Each call returns a fresh iterator over the held list, positioned at index. Reads and
        // positions pass straight through to it, while set, add and remove throw.
        return new ListIterator<E>() {
            private static transient ISurgeon $surgeonFlag;
            // Built when the anonymous iterator is created, so an index below 0 or above size
            // throws at that point, from the held list.
            private final ListIterator<? extends E> iterator = list.listIterator(index);

            @Override
            public boolean hasNext() {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"770561420")){return (Boolean)($surgeonFlag.surgeon$dispatch("770561420",new Object[]{this}));}
                return iterator.hasNext();
            }

            @Override
            public E next() {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"1625541040")){return (E)($surgeonFlag.surgeon$dispatch("1625541040",new Object[]{this}));}
                return iterator.next();
            }

            @Override
            public void remove() {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-1588912495")){$surgeonFlag.surgeon$dispatch("-1588912495",new Object[]{this});return;}
                throw new UnsupportedOperationException();
            }

            @Override
            public void forEachRemaining(Consumer<? super E> action) {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-1480346581")){$surgeonFlag.surgeon$dispatch("-1480346581",new Object[]{this,action});return;}
                // Iterator.forEachRemaining exists on Android only from API level N, so the
                // delegation is guarded by this SDK check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    iterator.forEachRemaining(action);
                }
            }

            @Override
            public boolean hasPrevious() {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"2021397512")){return (Boolean)($surgeonFlag.surgeon$dispatch("2021397512",new Object[]{this}));}
                return iterator.hasPrevious();
            }

            @Override
            public E previous() {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"832298932")){return (E)($surgeonFlag.surgeon$dispatch("832298932",new Object[]{this}));}
                return iterator.previous();
            }

            @Override
            public int nextIndex() {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"766838601")){return (Integer)($surgeonFlag.surgeon$dispatch("766838601",new Object[]{this}));}
                return iterator.nextIndex();
            }

            @Override
            public int previousIndex() {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-914685107")){return (Integer)($surgeonFlag.surgeon$dispatch("-914685107",new Object[]{this}));}
                return iterator.previousIndex();
            }

            @Override
            public void set(E e) {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"1506520783")){$surgeonFlag.surgeon$dispatch("1506520783",new Object[]{this,e});return;}
                throw new UnsupportedOperationException();
            }

            @Override
            public void add(E e) {
                if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-282959888")){$surgeonFlag.surgeon$dispatch("-282959888",new Object[]{this,e});return;}
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-1173509603")){return (List<E>)($surgeonFlag.surgeon$dispatch("-1173509603",new Object[]{this,fromIndex, toIndex}));}
        // Returns a view from fromIndex inclusive to toIndex exclusive, wrapped again. For a held
        // list [a, b, c, d], subList(1, 3) reads [b, c], and later writes to the held list show
        // through it. The result is the plain wrapper; the random-access subclass overrides this
        // to keep its marker.
        return new UnmodifiableList<E>(list.subList(fromIndex, toIndex));
    }

    private Object readResolve() {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"419826016")){return (Object)($surgeonFlag.surgeon$dispatch("419826016",new Object[]{this}));}
        // Runs when an instance is deserialized. If the held list implements RandomAccess, an
        // UnmodifiableRandomAccessList is returned instead, which undoes that subclass's
        // writeReplace, since it writes such instances as this plain type.
        return (list instanceof RandomAccess ?
                new UnmodifiableRandomAccessList<>(list) :
                this);
    }

    @Override
    public void sort(Comparator<? super E> c) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-642039267")){$surgeonFlag.surgeon$dispatch("-642039267",new Object[]{this,c});return;}
        throw new UnsupportedOperationException();
    }

    @Override
    public void replaceAll(UnaryOperator<E> operator) {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"-904420632")){$surgeonFlag.surgeon$dispatch("-904420632",new Object[]{this,operator});return;}
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the held list itself rather than a wrapper, so the caller gets the list with its own
     * mutators, and any change made through it shows in this wrapper.
     */
    public List<? extends E> getOrigin() {
        if($surgeonFlag != null&& InstrumentAPI.support($surgeonFlag,"364892251")){return (List<? extends E>)($surgeonFlag.surgeon$dispatch("364892251",new Object[]{this}));}
        return list;
    }
}
