/*
 * Holds a count and three flags for one layout pass; reset() clears them to zero and false so one
 * instance can be reused.
 */
package com.r2.diablo.arch.oblevio.container.vlayout.layout;

public class LayoutState {

    public int count;

    public boolean isLast;

    public boolean isFirst;

    public boolean hasChanged;

    /**
     * reset all state to default
     */
    public void reset() {
        count = 0;
        isFirst = false;
        isLast = false;
        hasChanged = false;
    }
}
