package com.r2.diablo.arch.component.aclog;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * fix size queue
 */
public final class FixedSizeQueue<E> {

    /**
     * When InstrumentAPI.support reports a method's id, that method dispatches through the flag
     * and skips its body.
     */
    private static transient /* synthetic */ ISurgeon $surgeonFlag;
    private int mLimit;

    /**
     * Index 0 holds the oldest item and the last index holds the newest.
     */
    private List<E> mData = new LinkedList<E>();

    /**
     * @param limit the max number of items, must be positive
     */
    public FixedSizeQueue(int limit) {
        mLimit = limit;
        // mLimit is assigned before the check, but a limit of zero or below still throws from the
        // constructor.
        if (limit <= 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * offer one item to the queue.
     *
     * @param e item
     */
    synchronized public void offer(E e) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "183915571")) {
            surgeon.surgeon$dispatch("183915571", new Object[]{this, e});
            return;
        }
        mData.add(e);
        // This evicts from the head until the size fits. With limit 3 holding a, b, c, offering d
        // leaves b, c, d.
        while (mData.size() > mLimit) {
            mData.remove(0);
        }
    }

    /**
     * @param index index
     */
    synchronized void remove(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1459044944")) {
            surgeon.surgeon$dispatch("-1459044944", new Object[]{this, index});
        } else if (mData != null && index >= 0 && index < mData.size()) {
            mData.remove(index);
        }
    }

    /**
     * @return item
     */
    synchronized public E peek() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "833304246")) {
            return (E) surgeon.surgeon$dispatch("833304246", new Object[]{this});
        }
        E result = null;
        if (mData.size() > 0) {
            // Returns null for an empty queue, which cannot be told apart from a stored null item.
            result = get(0);
        }
        return result;
    }

    /**
     * @param index element index in queue
     * @return item by index
     */
    synchronized public E element(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1109780166")) {
            return (E) surgeon.surgeon$dispatch("1109780166", new Object[]{this, index});
        }
        return get(index);
    }

    /**
     * @return queue size
     */
    synchronized public int size() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2134204535")) {
            return (Integer) surgeon.surgeon$dispatch("-2134204535", new Object[]{this});
        }
        return mData.size();
    }

    /**
     * @param index element index in queue
     * @return the item at the index, or null if out of range
     */
    private E get(int index) {
        // This is unsynchronized and relies on being called only from the synchronized methods.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-951615060")) {
            return (E) surgeon.surgeon$dispatch("-951615060", new Object[]{this, index});
        }
        E result = null;
        if (mData != null && index >= 0 && index < mData.size()) {
            result = mData.get(index);

        }
        return result;
    }

    /**
     * @return the last two items, the newest first
     */
    synchronized public List<E> getLastTwoElement() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1686044880")) {
            return (List) surgeon.surgeon$dispatch("-1686044880", new Object[]{this});
        }
        List<E> contexts = new ArrayList<E>(2);
        int size = mData.size();
        // The newest item comes first. The list holds fewer than two items when the queue is that
        // small.
        if (size >= 2) {
            contexts.add(get(size - 1));
            contexts.add(get(size - 2));
        } else if (size == 1) {
            contexts.add(get(size - 1));
        }

        return contexts;
    }

}
