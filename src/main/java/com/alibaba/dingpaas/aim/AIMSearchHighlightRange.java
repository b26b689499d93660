/*
 * One highlight span, a start and a length, as carried in the ranges lists of the search results.
 * The default is an empty span at 0, and both values are stored without any checks.
 */
package com.alibaba.dingpaas.aim;

public final class AIMSearchHighlightRange {

    public AIMSearchHighlightRange(
            long start,
            long length)
    {
        this.start = start;
        this.length = length;
    }

    public AIMSearchHighlightRange() {
        this.start = 0L;
        this.length = 0L;
    }

    public long getStart() {
        return start;
    }

    public long getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "AIMSearchHighlightRange{" +
                "start=" + start +
                "," + "length=" + length +
                "}";
    }


    public long start;

    public long length;
}
