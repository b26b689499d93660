package cn.gardero.im.export.runtime.interval.impl;

import java.util.Comparator;
import java.util.List;

import cn.gardero.im.export.runtime.interval.AbIntervalList;

/**
 * Interval list that hands each argument list to the base class in the order given; the caller
 * keeps it in comparator order.
 */
public class UnSortedIntervalList<T> extends AbIntervalList<T> {
    public UnSortedIntervalList(Comparator<T> comparator) {
        super(comparator);
    }

    public UnSortedIntervalList(List<T> list, Comparator<T> comparator) {
        super(list, comparator);
    }
}
