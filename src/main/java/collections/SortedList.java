/*
 * Passes the given comparator to the IntervalList constructor and adds nothing else.
 */
package collections;

import app.interval.IntervalList;

import java.util.Comparator;

public class SortedList<T> extends IntervalList<T> {
  public SortedList(Comparator<T> comparator) {
    super(comparator);
  }
}
