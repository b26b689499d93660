package cn.gardero.im.export.runtime.interval;

import java.util.List;

/**
 * A list kept as separate loaded intervals, one of which is watched (shown) at a time.
 */
public interface IIntervalList<T> {
    boolean watch(T belong);

    boolean watch(int anchor);

    boolean watchNext();

    boolean watchPre();

    int getWatchingIndex();

    List<T> getInterval(int index);

    int getIntervalCount();

    int insertAndWatch(List<T> data);

    int insert(List<T> data);

    boolean insertBefore(int watchIndex, List<T> needAdd);

    boolean append(int watchIndex, List<T> needAdd);

    boolean contactWithNext();

    boolean containIntervalCompletely(List<T> data);

    boolean containIntervalPartly(List<T> data);

    boolean removeInterval(List<T> data);
}
