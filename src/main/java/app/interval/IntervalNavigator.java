/*
 * Declares stepping backward and forward through intervals and querying the current position and
 * count.
 */
package app.interval;

public interface IntervalNavigator<E> {

    boolean watchPre();

    boolean watchNext();

    /**
     * 当前处于对应列表的下标
     */
    int getWatchingIndex();

    boolean contactWithNext();

    /**
     * 获取区间数量
     */
    int getIntervalCount();

}
